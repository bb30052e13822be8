/*
 * Shows a repayment plan for one order across three paged tabs. It reads the order number from the
 * launching intent and gives it to three fragments through one shared Bundle. The fragments are
 * paged by a ViewPager linked to the TabLayout. It then requests the plan and uses the repay days
 * of the first two periods to title tabs 1 and 2.
 */
package com.bravanex.team.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bravanex.team.R;
import com.bravanex.team.base.BaseActivity;
import com.bravanex.team.ui.fragment.zhangdan.AllFragment;
import com.bravanex.team.ui.fragment.zhangdan.FirstFragment;
import com.bravanex.team.ui.fragment.zhangdan.SecondFragment;
import com.bravanex.team.ui.fragment.zhangdan.TongjiBean;
import com.bravanex.team.ui.fragment.zhangdan.TongzhiFragmentAdapter;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.JsonUtils;
import com.bravanex.team.utils.SubscribeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTongzhiActivity extends BaseActivity {
    TabLayout mTabLayout;
    ViewPager mViewPager;
    TextView tv_title;
    /**
     * Read from the intent extra "Orderno". It is null when the extra is absent, and it is passed
     * on unchanged to the fragments and to the plan request.
     */
    String  Orderno;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_control);
        tv_title=findViewById(R.id.tv_title);
        mTabLayout= findViewById(R.id.tab_layout);
        mViewPager= findViewById(R.id.view_pager);
        Orderno=getIntent().getStringExtra("Orderno");
        // The title view doubles as a back control: tapping it closes the activity.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        FirstFragment first = new FirstFragment();
        SecondFragment second = new SecondFragment();
        AllFragment all = new AllFragment();
        fragments.add(first);
        fragments.add(second);
        fragments.add(all);
        // One Bundle instance serves all three fragments, each of which receives the order number
        // under the same "Orderno" key.
        Bundle bundle = new Bundle();
        bundle.putString("Orderno" ,Orderno);
        first.setArguments(bundle);
        second.setArguments(bundle);
        all.setArguments(bundle);
        TongzhiFragmentAdapter adapter = new TongzhiFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);

        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());

        // The titles are left for initData, which sets them only after the plan reply arrives.
        // Until then the tabs show whatever the link to the pager gives them.
        mTabLayout.setupWithViewPager(mViewPager);
        initData();
    }
    /**
     * Loads the plan for Orderno on the schedulers chosen by switchSchedulers. Only a reply whose
     * "code" is 1 changes the screen. Any other code is ignored without a message.
     */
    private void initData(){
        ApiRequestUtils.requestFenqiSHow(Orderno)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.parseJsonInt(jsonObject, "code");
                    if (code == 1) {
                        Log.e("xibei","xibei");
                        JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                        JSONArray array = JsonUtils.parseJsonArray(data,"repayPlanList");
                        List<TongjiBean.DataBean.RepayPlanListBean> list= new ArrayList<>();
                        list.clear();
                        if (array.length()>0){
                            // Each element of repayPlanList becomes one bean, kept in server
                            // order, so index 0 is the first period the server lists.
                            for(int i=0;i<array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                TongjiBean.DataBean.RepayPlanListBean bean = new TongjiBean.DataBean.RepayPlanListBean();
                                // The getInt, getDouble and getString calls throw when a field is
                                // missing or cannot be converted. One bad row stops this handler
                                // before any tab is titled. getInt also drops a fractional part,
                                // so 12.5 becomes 12.
                                bean.actualPeriod=object.getInt("actualPeriod");
                                bean.allRestRepay=object.getDouble("allRestRepay");
                                bean.amount=object.getInt("amount");
                                bean.interest=object.getInt("interest");
                                bean.orderId=object.getString("orderId");
                                bean.overDueDay=object.getInt("overDueDay");
                                bean.overDueFee=object.getInt("overDueFee");
                                bean.period=object.getInt("period");
                                bean.principal=object.getDouble("principal");
                                bean.repaidAmount=object.getInt("repaidAmount");
                                bean.repayDay=object.getString("repayDay");
                                bean.repayMoney=object.getDouble("repayMoney");
                                bean.state=object.getInt("state");
                                list.add(bean);
                            }
                        }
                        // Tab 0 always gets a fixed title, whatever the plan holds.
                        mTabLayout.getTabAt(0).setText("全部");
                        Log.e("应还",list.get(0).getRepayDay());
                        // A repayDay longer than seven characters is cut with substring(5,7),
                        // which keeps the characters at indexes 5 and 6. For a "yyyy-MM-dd" value
                        // that is "MM", so the title becomes "MM" plus 月应还. A shorter value is
                        // used whole, with 应还 appended.
                        if (list.get(0).getRepayDay().length()>7){
                            mTabLayout.getTabAt(1).setText(list.get(0).getRepayDay().substring(5,7)+"月应还");
                        }else {
                            mTabLayout.getTabAt(1).setText(list.get(0).getRepayDay()+"应还");
                        }

                        // A plan of one period has no second row, so tab 2 keeps its title.
                        if (list.size()>1){
                            // Tab 2 uses the same rule as tab 1, but reads the second period's
                            // repay day.
                            if (list.get(1).getRepayDay().length()>7){
                                mTabLayout.getTabAt(2).setText(list.get(1).getRepayDay().substring(5,7)+"月应还");
                            }else {
                                mTabLayout.getTabAt(2).setText(list.get(1).getRepayDay()+"应还");
                            }
                        }

                    }
                }, throwable -> {
                    // A failed request, or a throw inside the response handler, is only logged.
                    // The tab titles stay as they were.
                    Log.e("xibei","throwable---"+throwable.getLocalizedMessage());
                });
    }

}
