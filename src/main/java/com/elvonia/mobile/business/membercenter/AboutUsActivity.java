/*
 * Shows the about-us screen. Its text and two phone numbers come from the app configuration's
 * aboutUs entry, and tapping either phone row opens the dialer with that number. The title bar's
 * left and right buttons also count taps through two shared counters, and one fixed tap sequence
 * opens the debug screen through Router. When aboutUs is absent, the text fields keep their layout
 * defaults and the phone rows do nothing on tap.
 */
package com.elvonia.mobile.business.membercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.ConfigurationStore;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.AboutUs;
import com.elvonia.mobile.intent.Router;
import com.elvonia.taocz.R;

public class AboutUsActivity extends LKTitleBarActivity {

    private TextView versionText;
    private TextView contentText;
    private TextView telText;
    private LinearLayout joinUsLayout;
    private LinearLayout usTelLayout;

    private AboutUs aboutUs;

    private View leftButton;
    private View rightButton;

    /**
     * Shared by both button listeners. leftTapCount counts left taps in the current phase;
     * rightTapCount counts right taps made after exactly two left taps, up to 5.
     */
    private int leftTapCount;
    private int rightTapCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("关于我们");

        setContentView(R.layout.activity_aboutus);

        contentText = (TextView) this.findViewById(R.id.us_content);
        telText = (TextView) this.findViewById(R.id.us_tel_text);
        joinUsLayout = (LinearLayout) this.findViewById(R.id.join_us);
        usTelLayout = (LinearLayout) this.findViewById(R.id.us_tel);
        versionText = (TextView) this.findViewById(R.id.us_version_name);

        // May be null; both click handlers and the text setup below check for that before reading
        // it.
        aboutUs = ConfigurationStore.getInstance(getApplication()).getConfiguration().aboutUs;
        usTelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (aboutUs != null) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Uri uri = Uri.parse("tel:" + aboutUs.customerPhone);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                }
            }

        });
        joinUsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (aboutUs != null) {
                    Uri uri = Uri.parse("tel:" + aboutUs.linkPhone);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                }
            }

        });


        if (aboutUs != null) {
            versionText.setText(AppHelper.getAppInfo().getVersionName());
            // The two full-width spaces indent the first line of the paragraph.
            contentText.setText("　　" + aboutUs.content);
            telText.setText(aboutUs.customerPhone);
        }

        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);

        // Hidden sequence: two left taps, five right taps, then left taps up to five opens the debug screen
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: taps L,L give left 2; five R taps raise right to 5 and zero left; five
                // more L taps reach left 5 with right 5 and open the debug screen. A third L
                // before any R makes left 3, which is more than 2 and resets both counters.
                leftTapCount++;

                if (rightTapCount == 5) {
                    // keep counting left taps once the right taps are complete
                } else if (leftTapCount > 2) {
                    leftTapCount = 0;
                    rightTapCount = 0;
                }

                // Both counters are zeroed before launching, so the full sequence is needed again
                // next time.
                if (leftTapCount == 5 && rightTapCount == 5) {
                    leftTapCount = 0;
                    rightTapCount = 0;

                    Intent intent = Router.debug().getIntent();
                    startActivity(intent);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A right tap only counts when exactly two left taps came first. Any other state,
                // including a sixth right tap (left is then 0), restarts the whole sequence.
                if (leftTapCount == 2) {
                    rightTapCount++;
                } else {
                    leftTapCount = 0;
                    rightTapCount = 0;
                }

                // Zeroing left here starts the final phase, in which left taps count up from 1 to
                // 5.
                if (rightTapCount == 5) {
                    leftTapCount = 0;
                }

            }
        });
    }
}
