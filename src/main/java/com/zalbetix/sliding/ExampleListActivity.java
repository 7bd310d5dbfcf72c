/*
 * Lists demo screens from the main preference XML and opens the one whose title matches a string
 * resource. The options menu links out, shows the about text or the license text in dialogs, or
 * starts a mail to a feedback address.
 */
package com.zalbetix.sliding;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalbetix.anim.CustomScaleAnimation;
import com.zalbetix.anim.CustomSlideAnimation;
import com.zalbetix.anim.CustomZoomAnimation;
import com.ellavel.wb.R;

import java.net.URLEncoder;

public class ExampleListActivity extends SherlockPreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // R here is com.ellavel.wb.R from the import, while the other resources use the fully
        // qualified app R.
        setTitle(R.string.app_name);
        addPreferencesFromResource(com.daldato.citylife.zgjkyl.R.xml.main);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Class<?> cls = null;
        // Entries are told apart by their visible title text, so a preference title must equal its
        // string resource exactly to open its demo.
        String title = preference.getTitle().toString();

        if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.properties))) {
            cls = PropertiesActivity.class;
        } else if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.attach))) {
            cls = AttachExample.class;
        } else if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.changing_fragments))) {
        } else if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.left_and_right))) {
            cls = LeftAndRightActivity.class;
        } else if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.responsive_ui))) {
        } else if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.viewpager))) {
            cls = ViewPagerActivity.class;
        } else if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.title_bar_slide))) {
            cls = SlidingTitleBar.class;
        } else if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.title_bar_content))) {
            cls = SlidingContent.class;
        } else if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.anim_zoom))) {
            cls = CustomZoomAnimation.class;
        } else if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.anim_scale))) {
            cls = CustomScaleAnimation.class;
        } else if (title.equals(getString(com.daldato.citylife.zgjkyl.R.string.anim_slide))) {
            cls = CustomSlideAnimation.class;
        }

        // An entry that names no demo here (changing_fragments, responsive_ui) opens nothing.
        if (cls == null)
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        // An explicit intent opens the matched demo class directly.
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getSupportMenuInflater().inflate(com.daldato.citylife.zgjkyl.R.menu.example_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the github item returns true directly; the about, licenses and contact items break
        // and return whatever the superclass reports.
        switch (item.getItemId()) {
            case com.daldato.citylife.zgjkyl.R.id.github:
                Util.goToGitHub(this);
                return true;
            case com.daldato.citylife.zgjkyl.R.id.about:
                // Html.fromHtml renders markup in the about string so the dialog shows formatted
                // text.
                new AlertDialog.Builder(this)
                        .setTitle(com.daldato.citylife.zgjkyl.R.string.about)
                        .setMessage(Html.fromHtml(getString(com.daldato.citylife.zgjkyl.R.string.about_msg)))
                        .show();
                break;
            case com.daldato.citylife.zgjkyl.R.id.licenses:
                new AlertDialog.Builder(this)
                        .setTitle(com.daldato.citylife.zgjkyl.R.string.licenses)
                        .setMessage(Html.fromHtml(getString(com.daldato.citylife.zgjkyl.R.string.apache_license)))
                        .show();
                break;
            case com.daldato.citylife.zgjkyl.R.id.contact:
                Intent i = new Intent(Intent.ACTION_SENDTO);
                // The single-argument URLEncoder.encode uses the platform default charset, turning
                // the subject's spaces into "+".
                String uriText = "mailto:" + "feedback@demo.example" +
                        "?subject=" + URLEncoder.encode("SlidingMenu Demos Feedback");
                i.setData(Uri.parse(uriText));
                // When no app handles the mailto intent, startActivity throws, and a short toast
                // is shown instead of crashing.
                try {
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(this, com.daldato.citylife.zgjkyl.R.string.no_email, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
