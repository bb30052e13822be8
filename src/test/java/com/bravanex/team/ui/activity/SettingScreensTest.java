/*
 * Builds the settings, about, question, privacy and text screens without a server and checks the
 * intents their rows start and the texts they show. The click helper returns each started intent,
 * so one screen's output can be passed in to build the next one, as the question and web screens
 * are.
 */
package com.bravanex.team.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravanex.team.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, about, questions and the privacy screens with the texts they show. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Reads a TextView's text as a plain String for assertEquals.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view and returns the intent it started. That intent is taken off the shadow's
     * queue, so repeated clicks each return their own.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsPraiseAndCleanAboutLeadsToQuestions() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The praise row starts an intent whose data is the store page for this app's package.
        assertEquals("market://details?id=com.bravanex.team", click(setting, R.id.rl_high_praise).getDataString());
        setting.findViewById(R.id.rl_clean).performClick();
        // Clearing the cache reports success through a toast only; the test starts no screen here.
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about screen shows the version string with a suffix after the number.
        assertEquals("1.0.061811版本", text(about, R.id.tv_version));
        // The SMS code row passes question type 2 and the phone change row passes type 1.
        Intent smsQuestion = click(about, R.id.fl_sms_code);
        assertEquals(2, smsQuestion.getIntExtra(QuestionActivity.QUE_TYPE, 0));
        assertEquals(1, click(about, R.id.fl_modify_phone).getIntExtra(QuestionActivity.QUE_TYPE, 0));

        // Type 2 shows only the second question block; with no extra at all, only the first shows.
        QuestionActivity second = Robolectric.buildActivity(QuestionActivity.class, smsQuestion).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.ll_quest1).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_quest2).getVisibility());
        QuestionActivity first = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_quest1).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ll_quest2).getVisibility());
    }

    @Test
    public void privacyScreenOpensHostedPagesAndLocalTextsShowTheirFiles() {
        PrivateActivity privacy = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        // Both privacy rows open the shared web screen. Each passes its own page and title, and
        // the agreement row also sets HIDE_PHONE_TIP.
        Intent agreementPage = click(privacy, R.id.rl_agreement);
        assertEquals(WebViewActivity.class.getName(), agreementPage.getComponent().getClassName());
        assertEquals("https://docs.example/010218180245.html", agreementPage.getStringExtra(WebViewActivity.WEB_URL));
        assertEquals("用户服务协议", agreementPage.getStringExtra(WebViewActivity.TITLE));
        assertTrue(agreementPage.getBooleanExtra(WebViewActivity.HIDE_PHONE_TIP, false));
        Intent policyPage = click(privacy, R.id.rl_policy);
        assertEquals("https://docs.example/010218174804.html", policyPage.getStringExtra(WebViewActivity.WEB_URL));
        assertEquals("隐私政策", policyPage.getStringExtra(WebViewActivity.TITLE));

        // The web screen built from the policy intent takes its title from the extra and hides its
        // right-hand view.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, policyPage).setup().get();
        assertEquals("隐私政策", text(web, R.id.tv_title));
        assertEquals(View.GONE, web.findViewById(R.id.tv_right).getVisibility());

        // The agreement and policy screens show local texts; only the opening heading line of each
        // is checked.
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertTrue(text(agreement, R.id.tv_user_agreement).startsWith("示例通用户服务协议\n"));
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertTrue(text(policy, R.id.tv_user_policy).startsWith("示例通用户隐私政策\n"));
    }
}
