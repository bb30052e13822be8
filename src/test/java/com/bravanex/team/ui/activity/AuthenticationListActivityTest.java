/*
 * Feeds the product list screen a real answer from the auth request. After login, requestAuth is
 * called and blocked on, and the JSON is parsed into ProductData and passed under PRO, as the auth
 * screen passes it. The test then checks that six products show and that applying on the third row
 * opens WebViewActivity on that product's page.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravanex.team.R;
import com.bravanex.team.StandInServer;
import com.bravanex.team.TestSupport;
import com.bravanex.team.bean.ProductData;
import com.bravanex.team.utils.ApiRequestUtils;
import com.bravanex.team.utils.LocalJsonResultUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationListActivityTest {

    @Test
    public void showsAuthAnswerProductsAndOpensDetail() throws Exception {
        StandInServer.ensureRunning();
        TestSupport.login();
        String answer = ApiRequestUtils.requestAuth("张三", "110105199003071239").blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationListActivity.class)
                .putExtra(AuthenticationListActivity.PRO, LocalJsonResultUtils.JsonToObject(answer, ProductData.class));
        AuthenticationListActivity activity = Robolectric.buildActivity(AuthenticationListActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_product).getVisibility());
        RecyclerView rv = activity.findViewById(R.id.rv_product);
        // Robolectric lays out nothing on its own. Measuring and laying the list into a
        // 20000-pixel-tall box binds every row, so getChildAt(2) is not null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        assertEquals(6, rv.getAdapter().getItemCount());
        rv.getChildAt(2).findViewById(R.id.btn_apply).performClick();
        // Settled before reading the started activity, so a request the apply tap makes has been
        // answered first.
        TestSupport.settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The third row is expected to be the product with id 103, whose page URL ends in that id.
        assertEquals("http://127.0.0.1:38557/h5/product?id=103", next.getStringExtra("web_url"));
    }
}
