/*
 * Shows a battle-report card with up to four players, each with an avatar, a name and either a KDA
 * score or an MVP description, plus a match result label and background. All data comes from the
 * message's JSON extra via BattleMsgParser.getJsonExtra. The roleList array fills the player slots
 * in order and decides how many player rows are visible, and the result code picks the label and
 * background. The view fields carry @ViewId ids, and bindViews does no lookups of its own. The
 * content view holds the MsgInfo as its tag and receives the click and long-click listeners.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.util.ViewId;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 战斗详情Item
* 
*/
public class TextStyleBattleReportChatItemView extends ChatItemView {

    @ViewId(value = R.id.content_view)
    private View contentView; //聊天内容
	
	/**
	 * Takes no arguments and hands the superclass a null Context.
	 */
	protected TextStyleBattleReportChatItemView(){
		super(null);
	}
	
	@Override
	protected int getLayoutId(){
		return R.layout.text_battle_report_chat_layout;
	}
	
	@ViewId(value = R.id.tv_unit0)
	private TextView unit0View;

	@ViewId(value = R.id.tv_unit1)
    private TextView unit1View;
	
	@ViewId(value = R.id.tv_unit2)
    private TextView unit2View;
	
	@ViewId(value = R.id.tv_unit3)
    private TextView unit3View;
	
	@ViewId(value = R.id.iv_avatar0)
    private ImageView avatar0View;

    @ViewId(value = R.id.iv_avatar1)
    private ImageView avatar1View;

    @ViewId(value = R.id.iv_avatar2)
    private ImageView avatar2View;

    @ViewId(value = R.id.iv_avatar3)
    private ImageView avatar3View;
	
	@ViewId(value = R.id.tv_name0)
    private TextView name0View;

	@ViewId(value = R.id.tv_name1)
    private TextView name1View;
	
	@ViewId(value = R.id.tv_name2)
    private TextView name2View;
	
	@ViewId(value = R.id.tv_name3)
    private TextView name3View;
	
	@ViewId(value = R.id.tv_score0)
    private TextView score0View;

    @ViewId(value = R.id.tv_score1)
    private TextView score1View;

    @ViewId(value = R.id.tv_score2)
    private TextView score2View;

    @ViewId(value = R.id.tv_score3)
    private TextView score3View;
    
    @ViewId(value = R.id.iv_bg)
    private ImageView backgroundView;
    
    @ViewId(value = R.id.tv_result)
    private TextView resultView;

	@Override
	protected void bindViews(){
		
	}

    private View.OnClickListener clickListener;
    
	@Override
	protected void bindData(){
		if(itemData == null || itemData.msgInfo == null)
			return;
		MsgInfo msgInfo = itemData.msgInfo;
		
		contentView.setTag(msgInfo);
		contentView.setOnLongClickListener(longClickListener);
		contentView.setOnClickListener(clickListener);
		// A null extra leaves every slot, row and result view untouched, so they keep what an
		// earlier binding showed.
		JSONObject jo = BattleMsgParser.getJsonExtra(msgInfo);
		
        //添加扩展信息
        if(jo != null){
        	JSONArray array = jo.optJSONArray("roleList");
        	if(array != null){
        		// Entry i fills slot i. Only indices 0 to 3 have views; later entries are read but
        		// fall into the default case. An entry with isMvp 1 shows its desc text and hides
        		// the unit label. Otherwise its kda text is shown with the unit label visible.
        		// Missing keys give empty text through optString.
        		for(int i=0;i<array.length();i++){
        			JSONObject o = array.optJSONObject(i);
        			switch (i) {
					case 0:
						if(o.optInt("isMvp")==1){
		        			score0View.setText(o.optString("desc"));
		        			unit0View.setVisibility(View.GONE);
		        		}else{
		        			score0View.setText(o.optString("kda"));
		        			unit0View.setVisibility(View.VISIBLE);
		        		}
						name0View.setText(o.optString("roleName"));
						ImageLoader.getInstance().displayImage(o.optString("roleIcon"),avatar0View);
						break;
					case 1:
						if(o.optInt("isMvp")==1){
		        			score1View.setText(o.optString("desc"));
		        			unit1View.setVisibility(View.GONE);
		        		}else{
		        			score1View.setText(o.optString("kda"));
		        			unit1View.setVisibility(View.VISIBLE);
		        		}
						name1View.setText(o.optString("roleName"));
						ImageLoader.getInstance().displayImage(o.optString("roleIcon"),avatar1View);
						break;
					case 2:
						if(o.optInt("isMvp")==1){
		        			score2View.setText(o.optString("desc"));
		        			unit2View.setVisibility(View.GONE);
		        		}else{
		        			score2View.setText(o.optString("kda"));
		        			unit2View.setVisibility(View.VISIBLE);
		        		}
						name2View.setText(o.optString("roleName"));
						ImageLoader.getInstance().displayImage(o.optString("roleIcon"),avatar2View);
						break;
					case 3:
						if(o.optInt("isMvp")==1){
		        			score3View.setText(o.optString("desc"));
		        			unit3View.setVisibility(View.GONE);
		        		}else{
		        			score3View.setText(o.optString("kda"));
		        			unit3View.setVisibility(View.VISIBLE);
		        		}
						name3View.setText(o.optString("roleName"));
						ImageLoader.getInstance().displayImage(o.optString("roleIcon"),avatar3View);
						break;
					default:
						break;
					}
        		}
        		// Rows ll1 to ll4 follow the entry count. For example, a roleList of two entries,
        		// the first with isMvp 1, shows desc in slot 0 with its unit hidden, kda in slot
        		// 1, and rows ll1 and ll2 with ll3 and ll4 gone. A count of 0 or above 4 changes
        		// no row's visibility.
        		switch (array.length()) {
				case 1:
					this.findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					this.findViewById(R.id.ll2).setVisibility(View.GONE);
					this.findViewById(R.id.ll3).setVisibility(View.GONE);
					this.findViewById(R.id.ll4).setVisibility(View.GONE);
					break;
				case 2:
					this.findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					this.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
					this.findViewById(R.id.ll3).setVisibility(View.GONE);
					this.findViewById(R.id.ll4).setVisibility(View.GONE);
					break;
				case 3:
					this.findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					this.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
					this.findViewById(R.id.ll3).setVisibility(View.VISIBLE);
					this.findViewById(R.id.ll4).setVisibility(View.GONE);
					break;
				case 4:
					this.findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					this.findViewById(R.id.ll2).setVisibility(View.VISIBLE);
					this.findViewById(R.id.ll3).setVisibility(View.VISIBLE);
					this.findViewById(R.id.ll4).setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
        	}
        	
        	
        	// Result 1 is a win and 3 a draw, both on the success background; 2 is a loss on the
        	// failed background. A missing key reads as 0, and 0 or any other code leaves the
        	// label and background unchanged.
        	int result = jo.optInt("result");
        	if(result==1){
        		resultView.setText("胜利");
				backgroundView.setImageResource(R.drawable.report_success);
        	}else if(result==2){
        		resultView.setText("失败");
        		backgroundView.setImageResource(R.drawable.report_failed);
        	}else if(result==3){
        		resultView.setText("平局");
        		backgroundView.setImageResource(R.drawable.report_success);
        	}
        }
		
	}

}
