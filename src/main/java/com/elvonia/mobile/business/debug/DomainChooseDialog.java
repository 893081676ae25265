/*
 * Dialog that lists the domains known to DomainManager, marks the current one with a check icon,
 * and ends with a footer row for adding a domain. The list and the current domain are read once,
 * when the dialog is built. A row click tells the listener which domain was picked, or that an add
 * was requested when the footer is clicked, and then closes the dialog.
 */
package com.elvonia.mobile.business.debug;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.DomainData;
import com.elvonia.mobile.widget.SimpleDialog;
import com.elvonia.taocz.R;

import java.util.List;

public class DomainChooseDialog extends SimpleDialog {

    /**
     * Taken from DomainManager at construction; rows, count and click positions all index into
     * this list.
     */
    private List<DomainData> domains;
    private ListView domainList;
    private DomainChooseListener listener;
    /**
     * Read once at construction; rows get the check mark when their domain string equals this
     * one's.
     */
    private DomainData currentDomain;
    private DomainAdapter domainAdapter;

    public interface DomainChooseListener {
        public void onDomainSelected(DomainData domain);

        public void onAddRequested();

    }

    public DomainChooseDialog(Activity activity, DomainChooseListener listener) {
        super(activity);
        this.listener = listener;
        // Runs after the listener is stored, because the click handler built here calls it.
        initContent();
    }

    private void initContent() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated into contentContainer, which is supplied by SimpleDialog.
        inflater.inflate(R.layout.domain_dialog_layout,
                contentContainer);
        domainList = (ListView) findViewById(R.id.list);
        // The footer is attached before setAdapter, which older ListView versions require.
        addAddFooter();
        domains = DomainManager.getInstance().getDomains();
        currentDomain = DomainManager.getInstance().getCurrentDomain();
        domainAdapter = new DomainAdapter();
        domainList.setAdapter(domainAdapter);
        domainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions past the domain list belong to the "add" footer
                if (listener != null && position < domains.size()) {
                    listener.onDomainSelected(domains.get(position));
                } else {
                    // The footer sits right after the domain rows. With three domains, position 3
                    // is the footer and reaches this branch.
                    listener.onAddRequested();
                }
                // The dialog closes after either callback.
                dismiss();
            }
        });
    }

    private void addAddFooter() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View add = inflater.inflate(R.layout.domain_dialog_list_item_add,
                domainList, false);
        domainList.addFooterView(add);
    }

    /**
     * Counts only the domains; ListView adds the footer row on its own.
     */
    class DomainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return domains.size();
        }

        @Override
        public Object getItem(int position) {
            // Items and ids go unused; the click handler reads domains by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DomainViewHolder viewHolder = null;
            if (convertView == null) {
                // Reuses the address-chooser row layout. Only the name and detail texts are filled
                // here.
                convertView = getLayoutInflater().inflate(R.layout.item_address_choose_list, null);
                viewHolder = new DomainViewHolder();
                viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.icon_address_choosed);
                viewHolder.nameText = (TextView) convertView .findViewById(R.id.textview_user_name);
                viewHolder.phoneText = (TextView) convertView .findViewById(R.id.textview_user_phone);
                viewHolder.detailText = (TextView) convertView .findViewById(R.id.textview_user_detail);
                viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.m_LinearLayout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DomainViewHolder) convertView.getTag();
            }

            DomainData d = domains.get(position);
            viewHolder.nameText.setText(d.desc);
            viewHolder.detailText.setText(d.domain);

            // Rows are matched by domain string, not by object identity. INVISIBLE keeps the
            // icon's space so all rows line up.
            if (currentDomain.domain.equals(d.domain)) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    };

    private class DomainViewHolder {
        public ImageView checkIcon;
        public TextView nameText;
        public TextView phoneText;
        public TextView detailText;
        public LinearLayout rootLayout;
    }
}
