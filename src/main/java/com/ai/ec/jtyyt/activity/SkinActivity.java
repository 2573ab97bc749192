/*
 * Lists three skins and previews the chosen one. initData inflates one row per skin and stores
 * three tags on its ivSkinName view: id0 holds the row index, id1 whether the row is selected, and
 * id2 the drawable shown in ivShowImg. Row 0 starts selected and its row view is kept in
 * pageSelectSkinView. pageChannel moves the selection, so at most one row shows its check mark.
 */
package com.ai.ec.jtyyt.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.base.BaseActivity;

public class SkinActivity extends BaseActivity
{

    ImageView ivShowImg;
    LinearLayout llSkinContext;

    /**
     * Row view whose check mark is visible; pageChannel uses it to clear the previous selection.
     */
    View pageSelectSkinView;

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_skin);
        ivShowImg = (ImageView) findViewById(R.id.ivShowImg);
        llSkinContext = (LinearLayout) findViewById(R.id.llSkinContext);
    }

    @Override
    public void initData()
    {
        setTitleNameHideSearch("皮肤切换");
        // Index i picks the button and preview drawables: 0 gives btn_skin1 and bg_skin1, 1 gives
        // btn_skin2 and bg_skin2, and 2 gives btn_skin3 and bg_skin3.
        for (int i = 0; i < 3; i++)
        {
            View pView = addView(R.layout.item_skin);
            ImageView ivSkinName = (ImageView) pView.findViewById(R.id.ivSkinName);

            ivSkinName.setTag(R.id.id0, i);

            ImageView ivSkinSelect = (ImageView) pView.findViewById(R.id.ivSkinSelect);
            if (i == 0)
            {
                ivSkinName.setBackgroundResource(R.drawable.btn_skin1);
                ivSkinName.setTag(R.id.id1, true);
                ivSkinName.setTag(R.id.id2, R.drawable.bg_skin1);

                ivSkinSelect.setVisibility(View.VISIBLE);
                pageSelectSkinView = pView;
                ivShowImg.setImageResource(Integer.valueOf(ivSkinName.getTag(R.id.id2).toString()));
            }
            if (i == 1)
            {
                ivSkinName.setBackgroundResource(R.drawable.btn_skin2);
                ivSkinName.setTag(R.id.id1, false);
                ivSkinName.setTag(R.id.id2, R.drawable.bg_skin2);
                ivSkinSelect.setVisibility(View.GONE);
            }
            if(i==2){
                ivSkinName.setBackgroundResource(R.drawable.btn_skin3);
                ivSkinName.setTag(R.id.id1, false);
                ivSkinName.setTag(R.id.id2, R.drawable.bg_skin3);
                ivSkinSelect.setVisibility(View.GONE);
            }
            llSkinContext.addView(pView);
        }
    }

    /**
     * v must be a whole row, since both image views are looked up inside it. Tags are read back
     * through toString and parsed, so id1 must hold true or false and id2 a drawable id. Tapping
     * the row that is already selected changes nothing.
     */
    public void pageChannel(View v)
    {
        ImageView ivSkinName = (ImageView) v.findViewById(R.id.ivSkinName);
        boolean state= Boolean.valueOf(ivSkinName.getTag(R.id.id1).toString());
        if(!state){
            ivSkinName.setTag(R.id.id1, true);
            ImageView ivSkinSelect = (ImageView) v.findViewById(R.id.ivSkinSelect);
            ivSkinSelect.setVisibility(View.VISIBLE);
            ivShowImg.setImageResource(Integer.valueOf(ivSkinName.getTag(R.id.id2).toString()));
            //上一个view显示状态为false
            if(pageSelectSkinView!=null){
                ImageView ivSkinNameTmp = (ImageView) pageSelectSkinView.findViewById(R.id.ivSkinName);
                ivSkinNameTmp.setTag(R.id.id1, false);
                ImageView ivSkinSelectTmp = (ImageView) pageSelectSkinView.findViewById(R.id.ivSkinSelect);
                ivSkinSelectTmp.setVisibility(View.GONE);
            }
            
            // Remembering v lets the next tap on another row hide this row's check mark.
            pageSelectSkinView=v;
        }
    }
}
