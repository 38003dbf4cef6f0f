/*
 * Robolectric tests cover the doctor's questionnaires: the list and its default flag, the detail
 * screen and sending to patients, the send history, a patient's completed answers with their
 * score, and building questions and questionnaires. Picked patients, chosen questions and question
 * categories are kept in static maps on BWApplication that outlive any one activity. Some tests
 * clear those maps first. Results are checked both in the views and in the Store tables
 * "questionnaires", "qn_records" and "qn_questions". Confirmation popups are found through
 * FollowPlanTest.lastWindow.
 */
package io.dcloud.H594625D9.act.question;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.BWApplication;
import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.act.question.bean.QuestionBankBean;
import io.dcloud.H594625D9.presenter.data.PatientData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.dcloud.H594625D9.AppTestSupport.tap;

/** Questionnaires: the list and default, the detail and sending it, the send history, a patient's answers, questions. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    static int count(ListView lv) {
        // Returns -1 while no adapter is set. Predicates such as count >= 1 therefore stay false
        // until the list has loaded, and a loaded empty list reads 0.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    @Test
    public void theListShowsTheCountAndADefaultIsSet() {
        AppTestSupport.login();
        QuestionListAty a = Robolectric.buildActivity(QuestionListAty.class).setup().get();
        TextView total = a.findViewById(R.id.total);
        assertTrue(AppTestSupport.waitFor(() -> total.getText().toString().startsWith("问卷单共")));
        assertTrue(count(a.findViewById(R.id.listview)) >= 1);
        // The activity's own method is called directly instead of through a tap, with
        // questionnaire 881 and false.
        a.setQuestionDefault("881", false);
        // The flag is polled in the Store, since the change is written when the reply comes back.
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.server().store().find("questionnaires", "questionnaireId", "881").get("isDefault").getAsBoolean()));
    }

    @Test
    public void aQuestionnaireIsShownSentAndRecordedInTheHistory() {
        AppTestSupport.login();
        EditQuestionDetailAty a = Robolectric.buildActivity(EditQuestionDetailAty.class, new Intent().putExtra("questionnaireId", 881)).setup().get();
        TextView title = a.findViewById(R.id.title_tv);
        assertTrue(AppTestSupport.waitFor(() -> "睡眠质量问卷".equals(title.getText().toString())));
        // The record count is taken first, so the check is relative to whatever earlier sends left
        // in the table.
        int before = AppTestSupport.server().store().table("qn_records").size();
        sendTo(a, "1003");
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("qn_records").size() == before + 1));

        QesSendHisAty his = Robolectric.buildActivity(QesSendHisAty.class).setup().get();
        ListView lv = his.findViewById(R.id.listview);
        assertTrue(AppTestSupport.waitFor(() -> count(lv) >= 1));
        QesSendHisUserListAty users = Robolectric.buildActivity(QesSendHisUserListAty.class,
                new Intent().putExtra("questionnaireId", 881).putExtra("name", "睡眠质量问卷")).setup().get();
        ListView ul = users.findViewById(R.id.listview);
        // The user list is expected to hold one entry per record in the whole table, the new one
        // included.
        assertTrue(AppTestSupport.waitFor(() -> count(ul) == before + 1));
    }

    /** 发送 on the questionnaire's detail, with the patient picked in the patient picker. */
    private static void sendTo(EditQuestionDetailAty a, String mid) {
        // The send button starts the patient picker. The picker is not run; its result is faked
        // below.
        tap(a.findViewById(R.id.send));
        // The map is static and outlives earlier tests, so it is cleared to leave only this
        // patient picked.
        BWApplication.selectUserHm.clear();
        BWApplication.selectUserHm.put(mid, new PatientData(mid));
        // The picker's own start intent comes back as RESULT_OK with an empty intent. The activity
        // therefore has to read the pick from selectUserHm, not from the extras.
        org.robolectric.Shadows.shadowOf(a).receiveResult(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
    }

    @Test
    public void aPatientsAnswersAreShown() {
        AppTestSupport.login();
        // a copy sent and not yet filled in is not among the patient's answers
        EditQuestionDetailAty send = Robolectric.buildActivity(EditQuestionDetailAty.class, new Intent().putExtra("questionnaireId", 881)).setup().get();
        // The record count before sending lets the wait below tell when this send has reached the
        // server.
        int sent = AppTestSupport.server().store().table("qn_records").size();
        sendTo(send, "1001");
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().table("qn_records").size() == sent + 1));
        UserCompleteQuestionListAty a = Robolectric.buildActivity(UserCompleteQuestionListAty.class, new Intent().putExtra("memberId", 1001)).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        assertTrue(AppTestSupport.waitFor(() -> count(lv) >= 1));
        // Exactly one answer set, so the copy just sent to this patient, not yet filled in, is
        // left out.
        assertEquals(1, count(lv));
        Object record = lv.getAdapter().getItem(0);
        // The adapter item goes on as a Serializable extra named obj, which is how the detail
        // screen receives a record.
        CompletedQuestionDetailAty d = Robolectric.buildActivity(CompletedQuestionDetailAty.class, new Intent().putExtra("obj", (java.io.Serializable) record)).setup().get();
        ListView parts = d.findViewById(R.id.listview);
        assertEquals(1, count(parts));
        // The row view is built straight from the adapter with no convertView, so the check does
        // not depend on the list being laid out.
        View row = parts.getAdapter().getView(0, null, parts);
        String text = ((TextView) row.findViewById(R.id.tv_sub)).getText().toString();
        // single choice marked, multiple choice both marked, the written answer follows
        assertTrue(text, text.contains("● 5-7小时") && text.contains("○ 少于5小时") && text.contains("● 焦虑\n● 夜尿") && text.contains("最近工作压力大"));
        // a scored questionnaire: 1 for 5-7 hours and 1 for each cause of 2, out of 2 + 3
        assertEquals("得分结论(总分5分)", ((TextView) d.findViewById(R.id.sum)).getText().toString());
        assertEquals("3分", ((TextView) d.findViewById(R.id.score)).getText().toString());
    }

    @Test
    public void aChoiceQuestionNeedsTwoOptionsAWrittenOneNone() {
        AppTestSupport.login();
        EditProblemAty a = Robolectric.buildActivity(EditProblemAty.class).setup().get();
        ((EditText) a.findViewById(R.id.input_title)).setText("每天饮水量");
        tap(a.findViewById(R.id.sure));
        // A choice question with no options yet is refused with a toast and not saved.
        assertEquals("请选择至少两个选项", AppTestSupport.lastToast());
        // a written answer hides the options and saves without them
        tap(a.findViewById(R.id.tab_ask));
        assertEquals(View.GONE, a.findViewById(R.id.lv_listview).getVisibility());
        tap(a.findViewById(R.id.sure));
        assertTrue(AppTestSupport.waitFor(a::isFinishing));
        QuestionBankBean saved = null;
        // If several questions share the description, the last match in the map wins. If none
        // matches, saved stays null and the next line fails.
        for (QuestionBankBean q : BWApplication.problemMap.values()) if ("每天饮水量".equals(q.getQuestionDesc())) saved = q;
        // Type 3 is a written answer, and the bank copy below has no options.
        assertEquals(3, saved.getType());
        JsonObject inBank = AppTestSupport.server().store().find("qn_questions", "questionId", String.valueOf(saved.getQuestionId()));
        assertEquals(0, inBank.getAsJsonArray("options").size());
    }

    @Test
    public void aQuestionnaireIsBuiltFromAChoiceQuestionAndListed() {
        AppTestSupport.login();
        // Both static maps are cleared, so the questionnaire is built from this one question and
        // typeMap ends up with exactly one entry.
        BWApplication.problemMap.clear();
        BWApplication.typeMap.clear();
        EditProblemAty p = Robolectric.buildActivity(EditProblemAty.class).setup().get();
        ((EditText) p.findViewById(R.id.input_title)).setText("每晚起夜几次？");
        ListView options = p.findViewById(R.id.listview);
        // addone is a private field, read by reflection to reach the view that adds an option row.
        View foot = ReflectionHelpers.getField(p, "addone");
        tap(foot);
        tap(foot);
        // Running the main looper lays out the two new rows, so getChildAt finds them.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            ((EditText) options.getChildAt(i + options.getHeaderViewsCount()).findViewById(R.id.et_option)).setText(i == 0 ? "0-1次" : "2次以上");
        }
        tap(p.findViewById(R.id.sure));
        assertTrue(AppTestSupport.waitFor(p::isFinishing));

        AddQuestionTypeAty t = Robolectric.buildActivity(AddQuestionTypeAty.class).setup().get();
        ((EditText) t.findViewById(R.id.input_title)).setText("夜尿");
        tap(t.findViewById(R.id.sure));
        // Saving the category only adds it to the static map; nothing is awaited from the server
        // here.
        assertEquals(1, BWApplication.typeMap.size());

        AddQuestionAty q = Robolectric.buildActivity(AddQuestionAty.class).setup().get();
        ((EditText) q.findViewById(R.id.input_title)).setText("夜尿随访问卷");
        tap(q.findViewById(R.id.sure));
        assertTrue(AppTestSupport.waitFor(q::isFinishing));
        JsonObject saved = AppTestSupport.server().store().find("questionnaires", "questionnaireName", "夜尿随访问卷");
        JsonObject question = saved.getAsJsonArray("categories").get(0).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject();
        // Type 0 is the choice question built above, stored under the first category.
        assertEquals(0, question.get("type").getAsInt());
        // Options keep the order they were entered in, so the second one is the text typed into
        // the second row.
        assertEquals("2次以上", question.getAsJsonArray("options").get(1).getAsJsonObject().get("value").getAsString());
        QuestionListAty list = Robolectric.buildActivity(QuestionListAty.class).setup().get();
        ListView lv = list.findViewById(R.id.listview);
        assertTrue(AppTestSupport.waitFor(() -> {
            for (int i = 0; i < count(lv); i++) {
                // Each adapter item is a QuestionnaireListBean, matched by name against the
                // questionnaire just saved.
                if ("夜尿随访问卷".equals(((io.dcloud.H594625D9.act.question.bean.QuestionBean.QuestionnaireListBean) lv.getAdapter().getItem(i)).getQuestionnaireName())) return true;
            }
            return false;
        }));
    }

    @Test
    public void anExistingQuestionnaireIsSentToThePatientOfTheChat() {
        AppTestSupport.login();
        // isSend and mid set the screen to send directly to the patient of the chat, here 1002.
        UseExistQuestionAty a = Robolectric.buildActivity(UseExistQuestionAty.class, new Intent().putExtra("isSend", true).putExtra("mid", 1002)).setup().get();
        android.widget.GridView grid = a.findViewById(R.id.girdview);
        assertTrue(AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 1));
        // Running the main looper lays out the grid, so its first child can be tapped.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(grid.getChildAt(0));
        // Tapping a questionnaire asks for confirmation in a popup before it is sent.
        tap(io.dcloud.H594625D9.act.followup.FollowPlanTest.lastWindow().findViewById(R.id.tv_item_ok));
        assertTrue(AppTestSupport.waitFor(() -> {
            for (com.google.gson.JsonElement e : AppTestSupport.server().store().table("qn_records")) {
                // A record for member 1002 shows the send reached the server.
                if (e.getAsJsonObject().get("memberId").getAsInt() == 1002) return true;
            }
            return false;
        }));
    }

    @Test
    public void theQuestionBankFiltersByDepartment() {
        AppTestSupport.login();
        QuestionBankAty a = Robolectric.buildActivity(QuestionBankAty.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        // The seed holds at least three questions overall, two in the department under tab3 and
        // one under tab2.
        assertTrue(AppTestSupport.waitFor(() -> count(lv) >= 3));
        tap(a.findViewById(R.id.tab3));
        assertTrue(AppTestSupport.waitFor(() -> count(lv) == 2));
        tap(a.findViewById(R.id.tab2));
        assertTrue(AppTestSupport.waitFor(() -> count(lv) == 1));
    }

    @Test
    public void aQuestionCheckedAndUncheckedInTheBankStaysUnselectedAfterBack() {
        AppTestSupport.login();
        BWApplication.problemMap.clear();
        QuestionBankAty a = Robolectric.buildActivity(QuestionBankAty.class).setup().get();
        ListView lv = a.findViewById(R.id.listview);
        assertTrue(AppTestSupport.waitFor(() -> count(lv) >= 1));
        // Two taps on the same row select the question and then unselect it.
        tap(lv.getChildAt(0));
        tap(lv.getChildAt(0));
        tap(a.findViewById(R.id.left_iv));
        // Going back must leave no chosen question in the static map.
        assertTrue(BWApplication.problemMap.isEmpty());
    }

    @Test
    public void anOwnQuestionnaireOpensForEditingAndIsDeleted() {
        AppTestSupport.login();
        // deepCopy keeps the seeded 881 row unchanged while the copy's fields are rewritten.
        JsonObject own = AppTestSupport.server().store().find("questionnaires", "questionnaireId", "881").deepCopy();
        own.addProperty("questionnaireId", 882);
        own.addProperty("questionnaireName", "饮食习惯问卷");
        // With platform and isDefault both false, the copy stands for a questionnaire of the
        // doctor's own.
        own.addProperty("platform", false);
        own.addProperty("isDefault", false);
        AppTestSupport.server().store().add("questionnaires", own);
        EditQuestionDetailAty d = Robolectric.buildActivity(EditQuestionDetailAty.class, new Intent().putExtra("questionnaireId", 882)).setup().get();
        TextView title = d.findViewById(R.id.title_tv);
        assertTrue(AppTestSupport.waitFor(() -> "饮食习惯问卷".equals(title.getText().toString())));
        tap(d.findViewById(R.id.view_right));
        Intent edit = org.robolectric.Shadows.shadowOf(d).getNextStartedActivity();
        AddQuestionAty a = Robolectric.buildActivity(AddQuestionAty.class, edit).setup().get();
        assertEquals("饮食习惯问卷", ((EditText) a.findViewById(R.id.input_title)).getText().toString());
        // Opened for editing, the screen offers delete on its right button.
        assertEquals("删除", ((TextView) a.findViewById(R.id.right_tv)).getText().toString());
        tap(a.findViewById(R.id.view_right));
        // Delete asks for confirmation in a popup, and the questionnaire is removed only after its
        // OK.
        tap(io.dcloud.H594625D9.act.followup.FollowPlanTest.lastWindow().findViewById(R.id.tv_item_ok));
        // deleted, the list opens again
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.server().store().find("questionnaires", "questionnaireId", "882") == null));
        assertTrue(AppTestSupport.waitFor(() -> {
            Intent next = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
            return next != null && QuestionListAty.class.getName().equals(next.getComponent().getClassName());
        }));
    }
}
