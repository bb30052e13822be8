/*
 * Shows every repayment-plan entry for an order and lets the user pay the periods they tick.
 * onCreateView builds or reuses the layout, installs a fresh AllAdapter, reads the order number
 * from the arguments and calls initData. initData fetches the plan, turns each element of
 * repayPlanList into a bean and replaces the adapter's list. The pay button joins the ticked
 * periods with commas and, on a success code, opens the returned repayment address in
 * WebViewActivity. onResume reattaches the adapter and calls initData again, so the shown plan is
 * refetched each time the fragment becomes active.
 */
package com.bravanex.team.ui.fragment.zhangdan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.base.BaseFragment;
import com.bravanex.team.ui.activity.WebViewActivity;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recylview;
    private AllAdapter allAdapter;

    private TextView huankuan;

    /**
     * Read from the "Orderno" argument in onCreateView. It stays null without arguments and is
     * sent as null to both requests.
     */
    String Orderno=null;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once and reused when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_first, container, false);
        }
        // A View may have only one parent. The cached root is detached from any earlier container
        // so that attaching it again doesn't throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        recylview = rootView.findViewById(R.id.recylview);
        recylview.setLayoutManager(new GridLayoutManager(getContext(),1));
        // A new adapter on each call starts with no list and no ticks.
        allAdapter=new AllAdapter();
        recylview.setAdapter(allAdapter);

        Bundle bundle = getArguments();
        if (bundle != null) {

            Orderno = bundle.getString("Orderno");
        }

        huankuan=rootView.findViewById(R.id.huankuan);

        huankuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> qishu = allAdapter.getSelectedItem();

                // Nothing is sent when no row is ticked or the plan hasn't loaded.
                if (qishu != null && qishu.size()>0) {

                    // For example, ticked periods ["1","2","4"] become "1,2,4".
                    String myqishu = listToString(qishu, ",");


                    ApiRequestUtils.requestFenqiHuankuan(myqishu, Orderno)
                            .compose(SubscribeUtils.<String>switchSchedulers()).subscribe(result -> {
                                JSONObject obj = new JSONObject(result);
                                int code = JsonUtils.parseJsonInt(obj, "code");
                                // Only code 1 opens the payment page. Other codes end silently.
                                if (code == 1) {
                                    JSONObject dataObj = JsonUtils.parseJsonObject(obj, "data");
                                    JsonUtils.parseJsonObject(dataObj, "serialNumber");
                                    String repaymentUrl = JsonUtils.parseJsonString(dataObj, "repaymentAddress");
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("web_url", repaymentUrl);
                                    context.startActivity(intent);

                                }
                            }, throwable -> {
                                // Request errors and exceptions raised while handling the response
                                // are logged, then reported with a generic failure toast.
                                Log.e("xibei", "throwable---" + throwable.getLocalizedMessage());
                                showToast("还款失败，请稍后重试");
                            });

                }

            }
        });


        initData();
        return rootView;
    }

    /**
     * Puts the separator between elements only. For example, ["3","4"] with "," gives "3,4", and
     * an empty list gives "".
     */
    public String listToString(List stringList, String separator) {
        String tempString = "";
        //遍历集合
        for (int i = 0; i < stringList.size(); i++) {
            //判断是否为最后一个元素，如果是则不需要拼接分隔符
            if (i == stringList.size() - 1) {
                tempString = tempString + stringList.get(i);
            } else {
                //拼接元素与相应的分隔符
                tempString = tempString + stringList.get(i) + separator;
            }
        }
        return tempString;
    }

    private void initData() {
        // Fetches the whole plan for the current order number. Responses with a code other than 1
        // leave the adapter untouched.
        ApiRequestUtils.requestFenqiSHow(Orderno)
                .compose(SubscribeUtils.<String>switchSchedulers()).subscribe(result -> {
                    JSONObject obj = new JSONObject(result);
                    int code = JsonUtils.parseJsonInt(obj, "code");
                    if (code == 1) {
                        Log.e("xibei","xibei");
                        JSONArray loanPlanObjs = JsonUtils.parseJsonArray(JsonUtils.parseJsonObject(obj,"data"),"repayPlanList");
                        List<TongjiBean.DataBean.RepayPlanListBean> repayPlanListBeans = new ArrayList<>();
                        repayPlanListBeans.clear();


                        // Fields are read with getInt, getDouble and getString. A missing or
                        // unconvertible key throws JSONException, so the whole list is dropped for
                        // that response, and decimal values read through getInt lose their
                        // fraction.
                        for (int i = 0; i < loanPlanObjs.length(); i++) {
                            JSONObject rootObj = loanPlanObjs.getJSONObject(i);
                            TongjiBean.DataBean.RepayPlanListBean repayPlanListBean = new TongjiBean.DataBean.RepayPlanListBean();
                            repayPlanListBean.actualPeriod = rootObj.getInt("actualPeriod");
                            repayPlanListBean.allRestRepay = rootObj.getDouble("allRestRepay");
                            repayPlanListBean.amount = rootObj.getInt("amount");
                            repayPlanListBean.interest = rootObj.getInt("interest");
                            repayPlanListBean.orderId = rootObj.getString("orderId");
                            repayPlanListBean.overDueDay = rootObj.getInt("overDueDay");
                            repayPlanListBean.overDueFee = rootObj.getInt("overDueFee");
                            repayPlanListBean.period = rootObj.getInt("period");
                            repayPlanListBean.principal = rootObj.getDouble("principal");
                            repayPlanListBean.repaidAmount = rootObj.getInt("repaidAmount");
                            repayPlanListBean.repayDay = rootObj.getString("repayDay");
                            repayPlanListBean.repayMoney = rootObj.getDouble("repayMoney");
                            repayPlanListBean.state = rootObj.getInt("state");
                            repayPlanListBeans.add(repayPlanListBean);

                        }
                        // Runs even when repayPlanList is empty, which empties the adapter.
                        // Because setList also clears ticks, a reload always starts with nothing
                        // ticked.
                        allAdapter.setList(repayPlanListBeans);


                    }
                }, throwable -> Log.e("xibei", "throwable1---" + throwable.getLocalizedMessage()+throwable.getMessage()+"//"+throwable.getCause()));
    }

    /**
     * Every resume reloads the plan, and setList then clears whatever the user had checked.
     * Because onCreateView also calls initData, the first display sends two requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Setting the same adapter again makes the RecyclerView discard its current item views and
        // bind them afresh.
        recylview.setAdapter(allAdapter);
        initData();
    }
}
