/*
 * Shows a tender's HTML description and its list of uploaded documents, both parsed from the JSON
 * result passed in the arguments. Nothing is fetched; an unreadable or incomplete result only
 * shows the network-error toast.
 */
package com.ixvavo.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavo.R;
import com.ixvavo.app.bean.FDetailBean;
import com.ixvavo.mvp.ui.adapter.BaseFragment;
import com.ixvavo.mvp.ui.adapter.FDetailAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragmnet_fdetail)
public class FDetailFragment extends BaseFragment {
    @ViewInject(R.id.apptender_context)
    TextView apptender_context;
    @ViewInject(R.id.listview)
    ListView listview;
    FDetailBean.DataBean.TenderInfoBean tenderInfo;
    FDetailAdapter adapter;

    public static FDetailFragment newInstance(String result) {
        FDetailFragment fragment = new FDetailFragment();
        Bundle bd = new Bundle();
        bd.putString("result", result);
        fragment.setArguments(bd);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The parse and every lookup below sit in one try block, so a malformed result or a
            // missing data or tenderInfo object ends in the toast instead of a crash.
            FDetailBean fDetailBean = gson.fromJson(getArguments().getString("result"), FDetailBean.class);
            tenderInfo = fDetailBean.getData().getTenderInfo();
            // The content is HTML and is converted to styled text before display.
            apptender_context.setText(Html.fromHtml(tenderInfo.getContent()));
            // The adapter is attached only when a document list is present; otherwise the ListView
            // has no adapter and shows no rows.
            if (tenderInfo.getAccountUploadDocs() !=null){
                adapter =  new FDetailAdapter(mcontext,tenderInfo.getAccountUploadDocs());
                listview.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mcontext, R.string.common_net_error, Toast.LENGTH_SHORT).show();
        }
    }
}
