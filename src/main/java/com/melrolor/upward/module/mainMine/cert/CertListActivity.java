/*
 * The activity reuses the mine-list layout but drives its own adapter and presenter instead of
 * MineListActivity. requestData sends one unpaged certificate request. The anonymous presenter's
 * onSuccess hands the data to showCerts, which refills the shared list in place and updates the
 * empty text. A tap copies the tapped certificate into a one-item list for CertTemplateDialog.
 */
package com.melrolor.upward.module.mainMine.cert;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.CertList;
import com.melrolor.upward.beans.CertListBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.widget.dialog.CertTemplateDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's certificates, newest first; a tap shows the certificate (CertTemplateDialog), which can be shared.
 * Listing them marks them seen, so the mine tab's "+N" goes.
 */
public class CertListActivity extends BaseActivity {
    /**
     * The adapter is given this same list, so showCerts changes it in place rather than replacing
     * it.
     */
    private final List<CertList> certs = new ArrayList<>();
    private BaseQuickAdapter<CertList, BaseViewHolder> adapter;
    private TextView tvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_list;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return new BasePresenter<Object>(this) {
            @Override
            protected void onSuccess(String tag, Object bean) {
                CertListBean answer = (CertListBean) bean;
                // A non-zero code toasts the server's message and leaves the current list as it
                // is.
                if (answer.getCode() != 0) {
                    ToastUtils2.show(CertListActivity.this, answer.getMessage());
                    return;
                }
                showCerts(answer.getData());
            }

            @Override
            protected void onError(String tag, String message) {
                ToastUtils2.show(CertListActivity.this, message);
            }
        };
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的证书");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvEmpty = findViewById(R.id.tv_mine_list_empty);
        // One short list: no paging.
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Refresh and load-more are both turned off because the whole list comes from one request.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        RecyclerView rvCert = findViewById(R.id.rv_mine_list);
        rvCert.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<CertList, BaseViewHolder>(R.layout.item_mine_cert, certs) {
            @Override
            protected void convert(BaseViewHolder holder, CertList cert) {
                holder.setText(R.id.tv_cert_name, cert.getCertificateName());
                // A null sign date leaves the date line blank instead of showing the prefix alone.
                holder.setText(R.id.tv_cert_date, cert.getSignDate() == null ? "" : "获得于 " + cert.getSignDate());
                // Glide is tied to the activity's lifecycle, and the same placeholder covers both
                // loading and failure.
                Glide.with(CertListActivity.this).load(cert.getImgUrl())
                        .placeholder(R.mipmap.ic_space_cover_placeholder)
                        .error(R.mipmap.ic_space_cover_placeholder)
                        .centerCrop()
                        .into((ImageView) holder.getView(R.id.iv_cert_image));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // The dialog takes a list, so the tapped certificate is wrapped in a list of one.
            List<CertList> one = new ArrayList<>();
            one.add(certs.get(position));
            // The tag lets the fragment manager find the dialog by name.
            new CertTemplateDialog(this).setCertList(one).show(getSupportFragmentManager(), "CertTemplateDialog");
        });
        rvCert.setAdapter(adapter);
    }

    @Override
    protected void requestData() {
        ((BasePresenter<?>) getPresenter()).request(ApiUrls.CERT_LIST, null, CertListBean.class, "certList");
    }

    private void showCerts(List<CertList> list) {
        certs.clear();
        if (list != null) certs.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty text is set here rather than in initView, so it is in place whenever the empty
        // view appears.
        tvEmpty.setText("还没有获得证书哦~");
        tvEmpty.setVisibility(certs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
