/*
 * Backs the country spinner with a list of country codes. A row view is inflated only when there
 * is none to reuse, and CountryManager maps the code at that position to a flag drawable and a
 * display name. setList swaps the whole list and makes the spinner redraw.
 */
package free.secure.vpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import free.secure.vpn.R;
import free.secure.vpn.utils.CountryManager;

import java.util.List;

/**
 * Spinner rows of country codes: each row shows the country's flag and name.
 */
public class SpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public SpinnerAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Only the reference is kept, so later changes to the same list show only after another
     * notifyDataSetChanged.
     */
    public void setList(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an ID belongs to a place in the list, not to a country code,
        // and changes meaning when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spinner, parent, false);
        }
        String code = mList.get(position);
        ImageView flag = convertView.findViewById(R.id.iv_flag);
        TextView name = convertView.findViewById(R.id.tv_country);
        flag.setImageResource(CountryManager.getCountryLogo(mContext, code));
        name.setText(CountryManager.getCountryName(mContext, code));
        return convertView;
    }
}
