/*
 * Shows a static about page: an HTML string is turned into styled text in a TextView, which sits
 * in a padded LinearLayout inside a ScrollView so that text longer than the screen can be
 * scrolled.
 */
package com.garnolio.kanzulimaan;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		String aboutText = "<b>Kanzul Imaan developed by appmaker.example</b> <br />" +
		"<p>Kanzul Imaan is the famous urdu translation of the Holy Qur'aan by the Mujaddid (Reviver) of the 14th Century Ala Hazrat Imam Ahmed Rida Khan. This translation is renowned for it's accuracy and for keeping the utmost respect for Allah and His Beloved Messenger sallAllahu alayhi wa sallam.</p>" +
		"<p>The english translation provided in this app is by Mawlana Aqib Fareed Qadri. This translation was completed with the dua's of various luminaries of the Ahlus Sunnah, such as Sayyidi Taajush Shari\'ah Mufti Akhtar Rida Khan. It can be found at the website http://www.translator.example - more information about Kanzul Imaan can also be found on this website. The urdu tafseer found in this app is Khazain ul Irfaan by Allamah Sayyid Naemuddin Muradabadi may Allah be pleased with him. </p>" +
		"<p>Alhamdulillah this app was completed with the du'as of Sayyidi Taajush Shari\'ah himself and was released during the Urs of Imam Ahmed Rida Khan in Bareilly Shareef, 25th Safar 1434AH. May Allah accept this" +
		" work through his blessed waseela, Aameen! </p>" +
		"<p> Any mistakes found in this app are ours and ours only, please contact us at contact@appmaker.example and we will rectify " +
		"in sha Allah.</p>" +
		"<p><a href='http://appmaker.example'>www.appmaker.example</a></p>";
		
		LinearLayout ll = new LinearLayout(this);
		// Padding values are raw pixels, not dp, so the margin looks smaller on denser screens.
		ll.setPadding(10, 10, 10, 10);
		ScrollView sv = new ScrollView(this);
		
		// Html.fromHtml turns the b, p, br and a tags into styled spans, so the markup is rendered
		// rather than shown as literal text.
		text.setText(Html.fromHtml(aboutText));
		// With a single argument the size is taken in scaled sp units, so it follows the user's
		// font-size setting.
		text.setTextSize(18);
        ll.addView(text);
        // A ScrollView holds only one direct child, which is why the padded LinearLayout wraps the
        // TextView.
        sv.addView(ll);
        setContentView(sv);
    }
}
