package io.dcloud.H594625D9.act.person;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.H594625D9.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;

@RunWith(RobolectricTestRunner.class)
public class MeSmokeTmpTest {
    @Test
    public void openAll() throws Exception {
        AppTestSupport.login();
        StringBuilder sb = new StringBuilder();
        for (String n : "act.person.PointApplySuccessActivity act.person.MineAppointmentActivity act.person.CaseNormalActivity act.person.AuthCardActivity act.person.CaseFeeActivity act.person.PointItemDetailActivity act.person.PersonInfoActivity act.person.CaseFeeAddActivity act.person.HeartActivity act.person.PointApplyActivity act.person.MineBankcardActivity act.person.MineScoreActivity act.person.BankcardAddActivity act.person.CaseHelpActivity act.person.HeartandPatientInviteAty act.person.CaseFeeIntroActivity act.person.MineChufangActvity act.person.AuthProfessionActivity act.person.SettingActivity act.person.PointDetailActivity act.person.MineAssistantActivity act.person.CaseHospitalActivity act.person.AddCaseHospitalAty act.person.AboutUsActivity act.subaccount.CreatSubAccountAty act.subaccount.MySubListAty act.subaccount.SetChildChildSubAty act.subaccount.SetChildSubAty act.address.MyaddressAty act.address.EditaddressAty act.luckdraw.MyLuckDrawAty act.luckdraw.LuckDrawWebAty act.luckdraw.MyLuckDrawPointAty act.consultright.ReportActivity act.material.MaterialInfoAty act.material.MaterialAty act.live.LiveDetailAty act.live.MyLiveListAty act.video.VideoPlayListActivity act.facecheck.FaceLivenessExpActivity".split(" ")) {
            if (n.isEmpty()) continue;
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("io.dcloud.H594625D9." + n);
                Activity a = Robolectric.buildActivity(c, new Intent()).setup().get();
                long end = System.currentTimeMillis() + 1500; AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
                sb.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                StringWriter w = new StringWriter();
                t.printStackTrace(new PrintWriter(w));
                String[] l = w.toString().split("\n");
                sb.append("FAIL ").append(n).append(": ");
                for (int i = 0; i < Math.min(l.length, 12); i++) sb.append(l[i]).append(" | ");
                sb.append('\n');
            }
        }
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/me-smoke.txt"), sb.toString().getBytes());
    }
}
