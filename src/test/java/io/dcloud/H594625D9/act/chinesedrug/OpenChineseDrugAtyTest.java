package io.dcloud.H594625D9.act.chinesedrug;

import android.content.Intent;
import android.widget.TextView;

import io.dcloud.H594625D9.AppTestSupport;
import io.dcloud.H594625D9.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Prescribing Chinese medicine for a patient starts from the stand-in's initial recipe. */
@RunWith(RobolectricTestRunner.class)
public class OpenChineseDrugAtyTest {

    @Test
    public void opensWithThePatientsDetails() {
        AppTestSupport.login();
        OpenChineseDrugAty a = Robolectric.buildActivity(OpenChineseDrugAty.class,
                new Intent().putExtra("pid", "1001").putExtra("msgId", 0)).setup().get();
        TextView name = a.findViewById(R.id.et_name);
        assertTrue(AppTestSupport.waitFor(() -> name.getText().toString().equals("张伟")));
    }
}
