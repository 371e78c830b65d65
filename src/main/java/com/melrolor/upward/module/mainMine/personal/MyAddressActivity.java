/*
 * Loads the address list through MyAddressPresenter when the screen starts, and again whenever the
 * refresh event arrives. An inner adapter draws the activity's own list. The presenter hands
 * results to getAddressListSuccess, which replaces that list in place and redraws it. The add
 * button and a row tap both open EditAddressActivity, told apart by the key_edit extra; a row tap
 * also passes the row's bean for editing.
 */
package com.melrolor.upward.module.mainMine.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.AddressInfoBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses (from settings): the default one marked; a row opens the editor for it, the button
 * below adds one. The list reloads when the editor posts EVENT_REFRESH_ADDRESS_LIST.
 */
public class MyAddressActivity extends BaseActivity {

    private MyAddressPresenter presenter;
    /**
     * Final and changed in place, since the adapter reads this same list for its count and its
     * rows.
     */
    private final List<AddressInfoBean> addresses = new ArrayList<>();
    private AddressAdapter adapter;
    private View llEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new MyAddressPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("收货地址");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        llEmpty = findViewById(R.id.ll_address_empty);
        RecyclerView rvAddress = findViewById(R.id.rv_address_list);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter();
        rvAddress.setAdapter(adapter);
        findViewById(R.id.tv_add_address).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("key_edit", "add");
            EditAddressActivity.open(this, bundle);
        });
    }

    @Override
    protected void requestData() {
        presenter.requestAddressList();
    }

    /**
     * Replaces rather than appends, so a reload after an edit shows only the new list. list must
     * not be null, because addAll would throw on it.
     */
    public void getAddressListSuccess(List<AddressInfoBean> list) {
        addresses.clear();
        addresses.addAll(list);
        adapter.notifyDataSetChanged();
        llEmpty.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * MAIN delivery runs the handler on the UI thread whatever thread posted the event; any other
     * string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressChanged(String event) {
        if ("EVENT_REFRESH_ADDRESS_LIST".equals(event)) presenter.requestAddressList();
    }

    /**
     * Marks the open as an edit and passes the row's bean under "bean"; the add button passes no
     * bean.
     */
    private void edit(AddressInfoBean address) {
        Bundle bundle = new Bundle();
        bundle.putString("key_edit", "edit");
        bundle.putSerializable("bean", address);
        EditAddressActivity.open(this, bundle);
    }

    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvPhone;
            final TextView tvDefault;
            final TextView tvDetail;

            Holder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_address_contact);
                tvPhone = itemView.findViewById(R.id.tv_address_phone);
                tvDefault = itemView.findViewById(R.id.tv_address_default);
                tvDetail = itemView.findViewById(R.id.tv_address_detail);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_address, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            AddressInfoBean address = addresses.get(position);
            holder.tvName.setText(address.getContactName());
            holder.tvPhone.setText(address.getContactNo());
            // Only the string "1" shows the default tag; any other value, null included, hides it.
            holder.tvDefault.setVisibility("1".equals(address.getDefaultMark()) ? View.VISIBLE : View.GONE);
            // An area such as "A / B / C" becomes "A B C". A null or empty area gives "", so the
            // detail line then starts with a space. A null detail adds nothing after the space.
            String area = TextUtils.isEmpty(address.getAddressArea()) ? "" : address.getAddressArea().replace(" / ", " ");
            holder.tvDetail.setText(area + " " + (address.getAddressDetail() == null ? "" : address.getAddressDetail()));
            // Set on every bind so a recycled row opens the address it now shows, not the one it
            // showed before.
            holder.itemView.setOnClickListener(v -> edit(address));
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }
    }
}
