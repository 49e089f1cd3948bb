/*
 * Builds a list of class rows from the LessonBean list in the SINGLE_SELECTOR intent extra and
 * lets the user select rows, select all, delete or commit. Each row is a Shops that holds a goods
 * list. Every selection method edits the flags in parentShopings, brings the row and select-all
 * checkboxes into line, and calls notifyDataSetChanged. Commit returns the selected class ids and
 * names through setResult and finishes. Delete removes the selected rows and goods and updates the
 * deleted and remaining counters.
 */
package com.dormeno.common.view.shoping;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.LessonBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dormeno.common.R;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.shoping.bean.shopmany.Goods;
import com.dormeno.common.view.shoping.bean.shopmany.Shops;

import java.util.ArrayList;
import java.util.List;

/**
 * @detail 选择购物车一对多结构
 */
public class ShopOneToManyActivity extends BaseActivity {
    /**
     * Values kept in the select flag of Shops and Goods; the adapters check a box only for
     * SELECT_TRUE.
     */
    public static final int SELECT_TRUE = 1;
    public static final int SELECT_FALSE = 0;
    private RecyclerView mRvList;
    private ShopAdapter shopAdapter;
    /**
     * The list handed to ShopAdapter; each selection and delete method edits it and then calls
     * notifyDataSetChanged.
     */
    private List<Shops> parentShopings = new ArrayList<>();
    //编辑状态下的组件
    private CheckBox cbSelectAll;
    private TextView tvDeleteNum;
    private TextView tvRemainNum;
    private Button tvDelete;
    /**
     * Running totals: no method in this class resets deleteNum, so it grows across delete calls;
     * allNum is the sum of goods counts added by initNum.
     */
    private int deleteNum;
    private int allNum;

    private TextView bottomCommit;
    private TextView bottomCancel;
    private ArrayList<LessonBean> datas;

    public Context getContext() {
        return this;
    }
    @Override
    protected int loadViewLayout() {
        return R.layout.activity_shop;
    }

    /**
     * Wraps each name in a new Goods in the same order, leaving the select flag at its Goods
     * default; an empty array gives an empty list.
     */
    private List<Goods> getChilds(String[] arrays){
        List<Goods> list = new ArrayList<>();
        Goods goods;
        for (int j = 0; j < arrays.length; j++) {
            goods = new Goods();
            goods.setName(arrays[j]);
            list.add(goods);
        }
        return list;
    }

    @Override
    protected void initView() {
        setTitle("选择通知对象");
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        cbSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
        tvDeleteNum = (TextView) findViewById(R.id.tv_delete_num);
        tvRemainNum = (TextView) findViewById(R.id.tv_remain_num);
        tvDelete = (Button) findViewById(R.id.tv_delete);
        bottomCommit = (TextView) findViewById(R.id.bottom_commit);
        bottomCancel = (TextView) findViewById(R.id.bottom_cancel);
        bottomCommit.setText("完成");
        bottomCancel.setText("取消");
        initList();
    }

    /**
     * Creates shopAdapter, which initLocalData later notifies, so initView must run before
     * initLocalData.
     */
    private void initList() {
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The body is empty, so goods taps change nothing; row taps reach changeSelectStatus
        // through the item listener below.
        shopAdapter = new ShopAdapter(parentShopings, new ShopAdapter.OnChangeChildSelectStatus() {
            @Override
            public void onChange(List<Goods> currentGoods, ShopChildAdapter shopChildAdapter, CheckBox cbSelect, int parentPosition, int position) {
            }
        });
        mRvList.setAdapter(shopAdapter);
        shopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                changeSelectStatus(position);
            }
        });
    }

    @Override
    protected void initLocalData() {
        // Each LessonBean becomes one row named by grade name plus class name, keeping its id and
        // school id, with an empty goods list. A missing or empty extra leaves no rows.
        datas = (ArrayList<LessonBean>) getIntent().getSerializableExtra("SINGLE_SELECTOR");
        if (datas != null && datas.size() > 0){
            for (LessonBean lessonBean:datas){
                Shops shops = new Shops();
                shops.setName(lessonBean.getGradeName()+lessonBean.getClassName());
                shops.setClassId(lessonBean.getId());
                shops.setSchoolId(lessonBean.getSchoolId());
                shops.setGoodsList(new ArrayList<Goods>());
                parentShopings.add(shops);
            }
        }

        // Totals must come after the rows are built; each row here adds 0 because every goods list
        // starts empty.
        initNum();
        shopAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        bottomCommit.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the selected rows in order. Example: A (class id 3, selected), B (not
                // selected) and C (class id 7, selected) give SINGLE_DATA [3, 7] and CLASSNAME
                // "A,C". A comma is added only before the second and later names.
                StringBuilder className = new StringBuilder();
                ArrayList<Integer> datas = new ArrayList<>();
                for (int i = 0; i < parentShopings.size(); i++) {
                    if (parentShopings.get(i).getIsSelect() == SELECT_TRUE){
                        if (className.length() > 0){
                            className.append(",");
                        }
                        className.append(parentShopings.get(i).getName());
                        Shops shops = parentShopings.get(i);
                        datas.add(shops.getClassId());
                    }
                }
                Intent intent = new Intent().putExtra("SINGLE_DATA", datas).putExtra("CLASSNAME",className.toString());
                // The caller receives result code 1101 together with this intent.
                setResult(1101, intent);
                finish();
            }
        }));
        bottomCancel.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        tvDelete.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCodes();
            }
        }));

        cbSelectAll.setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every row is selected, this clears every row and goods item; otherwise it
                // selects them all. With no rows isSelectAll returns true, so a click unchecks the
                // box.
                if (isSelectAll()){
                    resetSelectAllItemStatusArray(SELECT_FALSE);
                    cbSelectAll.setChecked(false);
                }else {
                    resetSelectAllItemStatusArray(SELECT_TRUE);
                    cbSelectAll.setChecked(true);
                }
            }
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
    }

    /**
     * Toggles the tapped row and sets all of its goods to the same state, then brings the
     * select-all box into line with isSelectAll.
     */
    protected void changeSelectStatus(int position){
        Shops shops = parentShopings.get(position);
        if (shops.getIsSelect() == SELECT_TRUE){
            shops.setIsSelect(SELECT_FALSE);
            resetChildSelectAllItemStatusArray(SELECT_FALSE,shops.getGoodsList());
        }else {
            shops.setIsSelect(SELECT_TRUE);
            resetChildSelectAllItemStatusArray(SELECT_TRUE,shops.getGoodsList());
        }
        if (isSelectAll()){
            cbSelectAll.setChecked(true);
        }else {
            cbSelectAll.setChecked(false);
        }
        shopAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles one goods item and marks the parent row selected only when childIsSelectAll finds no
     * unselected goods. Then it updates the row checkbox and the select-all box to match. An empty
     * goods list counts as all selected.
     */
    protected void changeChildSelectStatus(final List<Goods> currentGoods, final ShopChildAdapter shopChildAdapter, final CheckBox cbSelect, final int parentPosition, int position){
        if (currentGoods.get(position).getIsSelect() == SELECT_TRUE){
            currentGoods.get(position).setIsSelect(SELECT_FALSE);
        }else {
            currentGoods.get(position).setIsSelect(SELECT_TRUE);
        }
        shopChildAdapter.notifyDataSetChanged();
        if (childIsSelectAll(currentGoods)){
            parentShopings.get(parentPosition).setIsSelect(SELECT_TRUE);
            cbSelect.setChecked(true);
        }else {
            parentShopings.get(parentPosition).setIsSelect(SELECT_FALSE);
            cbSelect.setChecked(false);
        }

        if (isSelectAll()){
            cbSelectAll.setChecked(true);
        }else {
            cbSelectAll.setChecked(false);
        }

        shopAdapter.notifyDataSetChanged();
    }

    /**
     * A row counts as unselected only when its flag equals SELECT_FALSE; an empty list returns
     * true.
     */
    boolean isSelectAll(){
        for (int i = 0; i < parentShopings.size(); i++) {
            if (parentShopings.get(i).getIsSelect() == SELECT_FALSE){
                return false;
            }
        }
        return true;
    }

    boolean childIsSelectAll(List<Goods> goods){
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).getIsSelect() == SELECT_FALSE){
                return false;
            }
        }
        return true;
    }

    /**
     * A selected row is removed whole and adds all its goods to deleteNum. An unselected row loses
     * only its selected goods, one count each. Example: X selected with 2 goods and Y unselected
     * with 1 of 3 goods selected add 3 to deleteNum and leave Y with 2 goods.
     */
    void deleteCodes(){
        if(parentShopings == null || parentShopings.size() == 0){
            Toast.makeText(getContext(),"没有数据可以删除",Toast.LENGTH_SHORT).show();
            return ;
        }
        // Removals are collected during the loop and applied after it, so no list is changed while
        // it is being indexed.
        List<Shops> deleteList = new ArrayList<>();
        for (int i = 0; i < parentShopings.size(); i++) {
            if (parentShopings.get(i).getIsSelect() == SELECT_TRUE){
                deleteList.add(parentShopings.get(i));
                deleteNum += parentShopings.get(i).getGoodsList().size();
            }else {
                List<Goods> goods = parentShopings.get(i).getGoodsList();
                List<Goods> deleteChild = new ArrayList<>();
                for (int j = 0; j < goods.size(); j++) {
                    if (goods.get(j).getIsSelect() == SELECT_TRUE){
                        deleteChild.add(goods.get(j));
                        deleteNum++;
                    }
                }
                goods.removeAll(deleteChild);
            }
        }
        parentShopings.removeAll(deleteList);
        shopAdapter.notifyDataSetChanged();
        setNum();
    }
    /**
     * Remaining is allNum minus deleteNum; with 10 and 3 it shows 3 deleted and 7 left.
     */
    private void setNum(){
        tvDeleteNum.setText("已删：" + String.valueOf(deleteNum));
        tvRemainNum.setText("还剩：" + String.valueOf(allNum - deleteNum));
    }

    private void initNum(){
        for (int i = 0; i < parentShopings.size(); i++) {
            // Adds to allNum instead of assigning it, so each call adds the current goods counts
            // again.
            allNum += parentShopings.get(i).getGoodsList().size();
        }
        setNum();
    }

    /**
     * Sets arrValue on every row and on every goods item in it, then refreshes the outer list.
     */
    void resetSelectAllItemStatusArray(int arrValue) {
        for (int i = 0; i < parentShopings.size(); i++) {
            parentShopings.get(i).setIsSelect(arrValue);
            for (int j = 0; j < parentShopings.get(i).getGoodsList().size(); j++) {
                parentShopings.get(i).getGoodsList().get(j).setIsSelect(arrValue);
            }
        }
        shopAdapter.notifyDataSetChanged();
    }

    /**
     * Changes only the given goods; the caller sets the parent row's own flag.
     */
    void resetChildSelectAllItemStatusArray(int arrValue, List<Goods> goods) {
        for (int i = 0; i < goods.size(); i++) {
            goods.get(i).setIsSelect(arrValue);
        }
        shopAdapter.notifyDataSetChanged();
    }

}
