/*
 * Shows one repayment-plan entry for an order and lets the user pay the periods they tick.
 * onCreateView builds or reuses the layout, installs a fresh AllAdapter, reads the order number
 * from the arguments and starts initData. initData fetches the plan and hands only the entry at
 * index 1 to the adapter. Tapping the pay button joins the ticked periods with commas and sends
 * them with the order number; a success code opens the returned repayment address in
 * WebViewActivity. Both requests read the shared order-number field, so it has to be set before
 * initData runs, which the call order in onCreateView ensures.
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

public class AllFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recylview;
    private AllAdapter allAdapter;

    private TextView huankuan;


    /**
     * Set from the "Orderno" argument. It stays null when the fragment has no arguments, and it is
     * then passed as null to both requests.
     */
    String Orderno=null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused if the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_first, container, false);
        }
        // A reused view may still belong to the container from an earlier pass. A View can have
        // only one parent, so it is detached first; otherwise attaching it again would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        recylview = rootView.findViewById(R.id.recylview);
        recylview.setLayoutManager(new GridLayoutManager(getContext(),1));
        // Each call makes a new adapter, so the list and any ticks start empty until initData's
        // response arrives.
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
                // With no ticked rows, or no list yet, the tap sends nothing and shows nothing.
                if (qishu != null && qishu.size()>0) {

                    // For example, ticked periods ["1","3"] become "1,3".
                    String myqishu = listToString(qishu, ",");


                    ApiRequestUtils.requestFenqiHuankuan(myqishu, Orderno)
                            .compose(SubscribeUtils.<String>switchSchedulers()).subscribe(result -> {
                                JSONObject obj = new JSONObject(result);
                                int code = JsonUtils.parseJsonInt(obj, "code");
                                // Only code 1 leads to the payment page. Any other code is ignored
                                // without a message.
                                if (code == 1) {
                                    JSONObject dataObj = JsonUtils.parseJsonObject(obj, "data");
                                    JsonUtils.parseJsonObject(dataObj, "serialNumber");
                                    String repaymentUrl = JsonUtils.parseJsonString(dataObj, "repaymentAddress");
                                    // The repayment address is handed over under the "web_url"
                                    // extra, the key this activity is given its page under here.
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("web_url", repaymentUrl);
                                    context.startActivity(intent);

                                }
                            }, throwable -> {
                                // A failed request, or an exception thrown while handling the
                                // response, is logged and shown to the user as a repayment
                                // failure.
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
     * Puts the separator between items but not after the last. For example, ["2","5"] with ","
     * gives "2,5", a single item gives just that item, and an empty list gives "". Items are
     * joined through string concatenation, so non-String elements use their toString form.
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

    /**
     * Requests the plan for the current order number. When the response code is 1, it builds beans
     * from data.repayPlanList and gives the adapter only the entry at index 1.
     */
    private void initData() {
        ApiRequestUtils.requestFenqiSHow(Orderno)
                .compose(SubscribeUtils.<String>switchSchedulers()).subscribe(result -> {
                    JSONObject obj = new JSONObject(result);
                    int code = JsonUtils.parseJsonInt(obj, "code");
                    if (code == 1) {
                        Log.e("xibei","xibei");
                        JSONArray rootObjs = JsonUtils.parseJsonArray(JsonUtils.parseJsonObject(obj,"data"),"repayPlanList");
                        // A new list is built for each response, so the adapter never sees the
                        // list being filled.
                        List<TongjiBean.DataBean.RepayPlanListBean> repayPlanListBeans = new ArrayList<>();
                        repayPlanListBeans.clear();


                        // only the second plan entry is shown here
                        if (rootObjs.length() > 1) {
                            JSONObject rootObj = rootObjs.getJSONObject(1);
                            TongjiBean.DataBean.RepayPlanListBean repayPlanListBean = new TongjiBean.DataBean.RepayPlanListBean();
                            // Each getX call throws JSONException if the key is missing or can't
                            // be converted, which drops this response. getInt truncates a decimal
                            // value, e.g. 12.7 is read as 12.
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
                            // setList runs only when a second entry exists. With one or no
                            // entries, the adapter keeps whatever list it already had.
                            allAdapter.setList(repayPlanListBeans);
                        }

                    }
                }, throwable -> Log.e("xibei", "throwable1---" + throwable.getLocalizedMessage()+throwable.getMessage()+"//"+throwable.getCause()));
    }
}
