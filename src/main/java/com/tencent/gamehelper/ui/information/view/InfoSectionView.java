/*
 * Section header row for the information list: every constructor inflates information_item_section
 * into the view, and bind writes information.f_title into header_title. setAdapter, setParams and
 * setActionListener take no action; only the title binding does anything.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.GameToolsManager;
import bili.IdRes;
import bili.InformationItem;
import bili.InformationItemView;
import bili.ItemParams;
import bili.ResourceIds5;

public class InfoSectionView extends FrameLayout implements InformationItemView
{            

    public InfoSectionView(@NonNull Context context)
    {
        super(context);

        inflateLayout();
    }

    public InfoSectionView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        inflateLayout();
    }

    public InfoSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        inflateLayout();
    }

    private void inflateLayout()
    {
        // Inflates with the application context from GameToolsManager, not the view's own, and
        // attaches to this view.
        LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds5.information_item_section, this, true);
    }

    @Override
    public void setAdapter(BaseAdapter adapter)
    {
        
    }

    @Override
    public void setParams(ItemParams itemParams)
    {
        
    }
    
    @Override
    public void bind(InformationItem data)
    {
        // No null checks: data and data.information must be non-null here.
        TextView textView = findViewById(IdRes.header_title);
        textView.setText(data.information.f_title);
    }

    @Override
    public void setActionListener(InfoItemView.InfoActionListener listener)
    {        
    }
}
