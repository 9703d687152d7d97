/*
 * Base class for role cards, each game-specific. A subclass supplies a layout id and a bindView
 * that fills the layout from the parsed role JSON. createCard picks the subclass from a game type
 * code. Callers create a card and then call setData, which parses the payload, records the list
 * position and size, and binds again.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.gamehelper.nz.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRoleCardView extends FrameLayout
{
  protected int position;
  protected int count;
  protected JSONObject data;
  protected int type;
  /**
   * Shared by subclasses when loading role icons; the default avatar shows while an image loads,
   * for an empty URI and when loading fails.
   */
  protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar_icon).showImageForEmptyUri(R.drawable.default_avatar_icon).showImageOnFail(R.drawable.default_avatar_icon).build();
  
  protected abstract void bindView();
  
  protected abstract int getLayoutId();
  
  public BaseRoleCardView(Context context)
  {
    super(context);
    
    // getLayoutId is called from this constructor, before the subclass constructor body has run.
    int layoutId = getLayoutId();
    View child = LayoutInflater.from(context).inflate(layoutId, null);
    addView(child);
    
    // data is still null at this point, so no binding happens; content first appears after
    // setData.
    refreshViews();
  }
  
  protected void refreshViews()
  {
    // Binding is skipped while data is null, so bindView implementations read data without a null
    // check.
    if (data != null) {
      bindView();
    }
  }
  
  protected void reload()
  {
    refreshViews();
  }
  
  public void setData(String jsonString, int type, int count, int position)
  {
    try
    {
      // If parsing fails, data stays null and reload binds nothing.
      data = null;
      // Takes the "data" object from the payload. A missing key throws JSONException and leaves
      // data null.
      data = new JSONObject(jsonString).getJSONObject("data");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // position and count are stored even when parsing fails. Subclasses use them to mark the first
    // and the last card.
    this.type = type;
    this.count = count;
    this.position = position;
    reload();
  }
  
  public static BaseRoleCardView createCard(int gameType, Context context)
  {
    BaseRoleCardView card = null;
    switch (gameType)
    {
    case 10015: 
      card = new HuoyingRoleCardView(context);
      break;
    case 10012: 
      card = new NizhanRoleCardView(context);
      break;
    case 10001: 
      card = new BnsRoleCardView(context);
      break;
    case 10023: 
      card = new JifengRoleCardView(context);
      break;
    case 10010: 
      card = new CodRoleCardView(context);
      break;
    case 10003: 
      card = new NbaRoleCardView(context);
      break;
    case 10017: 
      card = new YulongRoleCardView(context);
      break;
    case 10002: 
      card = new TiandaoRoleCardView(context);
      break;
    case 10008: 
      card = new ShangguRoleCardView(context);
    }
    // Returns null for any game type not listed in the switch.
    return card;
  }
}
