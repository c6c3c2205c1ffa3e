/*
 * Backs a PinnedSectionListView with a list of PhoneBean rows, each showing a country and a
 * number. A row's type field does double duty: it is the ListView view type, and a value of 1
 * marks a section header. Header rows are drawn gray, 20dp high, and stay pinned at the top while
 * the list scrolls. refresh swaps in new data and asks the list to redraw.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.PhoneBean;
import com.calvilor.ingdannews.utils.DensityUtil;

import java.util.ArrayList;

public class AdapterListView extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private ArrayList<PhoneBean> list;
// PinnedSectionListView.PinnedSectionListAdapter 使ListView中特定项目被固定，模仿联系人列表的效果
    public ArrayList<PhoneBean> getList() {
        return list;
    }

    /**
     * Null is replaced by an empty list, so getCount and getItem never need a null check.
     */
    public void setList(ArrayList<PhoneBean> list) {
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    private Context mContext = null;

    public AdapterListView(Context context, ArrayList<PhoneBean> list) {

        setList(list);
        mContext = context;
    }

    public int getCount() {

        return list.size();
    }

    public PhoneBean getItem(int position) {

        return list.get(position);
    }

    public long getItemId(int position) {

        // The position itself serves as the id, so ids do not follow an item when refresh reorders
        // the data.
        return position;
    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup viewGrop) {

        ViewHolder viewHolder;

        // A new row inflates its layout and caches the three views in a ViewHolder stored as its
        // tag; recycled rows take the holder back from that tag instead of looking the views up
        // again.
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.phone_page_item, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_Country = (TextView) convertView.findViewById(R.id.phone_page_country);
            viewHolder.tv_Number = (TextView) convertView.findViewById(R.id.phone_page_number);
            viewHolder.rl_Item = (RelativeLayout) convertView.findViewById(R.id.phone_page_RL);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
//通过getitem获取当前位置的数据
        PhoneBean bean = getItem(position);

        viewHolder.tv_Country.setText(bean.country);
        viewHolder.tv_Number.setText(bean.number);

        // Type 1 rows are headers: gray background and a fixed height of 20dp converted to pixels.
        if (bean.type==1){
            viewHolder.rl_Item.setBackgroundColor(0xffdddddd);
            ViewGroup.LayoutParams layoutParams = viewHolder.rl_Item.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(mContext, 20);//实际还是像素高度
            viewHolder.rl_Item.setLayoutParams(layoutParams);
        }else {
            viewHolder.rl_Item.setBackgroundColor(0xfffcfcfc);
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows, type 1, stay pinned.
        if(viewType == 1){
            return true;
        }else
            return false;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to be below this count, so PhoneBean.type
        // must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    /**
     * Replaces the data, with null becoming empty, and notifies the list so the visible rows are
     * rebuilt.
     */
    public void refresh(ArrayList<PhoneBean> arr) {
        setList(arr);
        notifyDataSetChanged();
    }

    private class ViewHolder {

        TextView tv_Country;
        TextView tv_Number;
        RelativeLayout rl_Item;
    }

}
