/*
 * Activity hosting a Qt app that gives native code Java helpers for tinting the system bars,
 * starting speech recognition and requesting runtime permissions. Speech input is launched with
 * request code 10, and onActivityResult matches that code to hand the first recognized phrase back
 * through the native sendResult callback. The speech intent is built once and reused, with only
 * its language extra updated on each call.
 */
package org.project.areafromcoords;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

import org.qtproject.qt.android.bindings.QtActivity;

@SuppressWarnings("javadoc")
public class MainActivity extends QtActivity
{
  /**
   * Created lazily on the first getSpeechInput call and kept for later calls.
   */
  private Intent speechIntent = null;

  public void setStatusBarColor(final int color, final int navbg, final boolean tbp, final boolean dark) {

    // Window changes are posted to the UI thread because callers may run on another thread.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run() {
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(color);
        w.setNavigationBarColor(navbg);
        // When dark is set, both light-bar flags are cleared so the icons draw light; when tbp is
        // set instead, the status icons stay light and the navigation icons turn dark.
        if (dark) {
          View d = w.getDecorView();
          d.setSystemUiVisibility(d.getSystemUiVisibility()
              & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR));
        }
        else if (tbp) {
          View d = w.getDecorView();
          d.setSystemUiVisibility(d.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
          w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else
          w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }
    });

  }

  public static native void sendResult(String word);

  public void getSpeechInput(String lang) {
    if (speechIntent == null)
    {
      speechIntent = new Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      speechIntent.putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL, android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    }
    // Converts locale tags such as "en_US" into the "en-US" form.
    speechIntent.putExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE, lang.replace("_", "-"));
    try
    {
      startActivityForResult(speechIntent, 10);
    }
    catch (ActivityNotFoundException a)
    {
      // Shown when no app on the device handles the recognition intent.
      Toast.makeText(this, "Speech recognition not supported", Toast.LENGTH_SHORT).show();
    }
  }

  public void checkPermissions()
  {
    ArrayList<String> perm = new ArrayList<String>();
    Iterator<String> k = perm.iterator();
    // Drops each permission that is already granted, so only the missing ones are requested with
    // code 101.
    while (k.hasNext())
      if (ContextCompat.checkSelfPermission(this, k.next()) == PackageManager.PERMISSION_GRANTED)
        k.remove();
    if (perm.size() > 0)
    {
      ActivityCompat.requestPermissions(this, perm.toArray(new String[0]), 101);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Matches the request code that getSpeechInput passes to startActivityForResult.
    if (requestCode == 10 && resultCode == RESULT_OK && data != null)
    {
      ArrayList<String> texts = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
      sendResult(texts.get(0));
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

}
