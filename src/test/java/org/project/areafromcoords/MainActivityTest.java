/*
 * Robolectric tests that launch MainActivity from its launcher intent and check its status and
 * navigation bar colouring, its speech recognition request, how it handles the recognition result,
 * and its permission check. The QtHost shadow replaces the static sendResult, so recognized words
 * go into a shared static list instead of native code, and the result test reads that list. Each
 * test starts a fresh activity through start().
 */
package org.project.areafromcoords;

import static android.app.Activity.RESULT_OK;
import static android.speech.RecognizerIntent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.project.areafromcoords", shadows = MainActivityTest.QtHost.class)
public class MainActivityTest
{
  // Plays the Qt app's native library, the other side of sendResult.
  @Implements(MainActivity.class)
  public static class QtHost extends ShadowActivity
  {
    /**
     * Static and never cleared, so any test that delivers a successful speech result would break
     * the empty-list assertion in speechResultGoesToSendResult.
     */
    static List<String> words = new ArrayList<>();

    @Implementation
    protected static void sendResult(String word) {
      words.add(word);
    }
  }

  private MainActivity start() {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("org.project.areafromcoords");
    // Fails early if the manifest's launcher entry does not resolve to MainActivity.
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
  }

  @Test
  public void startsFromLauncher() {
    assertFalse(start().isFinishing());
  }

  @Test
  public void setStatusBarColor() {
    MainActivity a = start();
    Window w = a.getWindow();
    View d = w.getDecorView();
    // With both booleans false, both light flags are set; the third argument clears the light
    // status bar flag and the fourth clears the light navigation flag.
    a.setStatusBarColor(1, 2, false, false);
    assertEquals(1, w.getStatusBarColor());
    assertEquals(2, w.getNavigationBarColor());
    int nav = SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
    assertEquals(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | nav, d.getSystemUiVisibility());
    a.setStatusBarColor(1, 2, true, false);
    assertEquals(nav, d.getSystemUiVisibility());
    a.setStatusBarColor(1, 2, true, true);
    assertEquals(0, d.getSystemUiVisibility());
    // Going back to (true, false) brings the navigation flag back, so the flags follow the
    // arguments on every call rather than only being cleared.
    a.setStatusBarColor(1, 2, true, false);
    assertEquals(nav, d.getSystemUiVisibility());
  }

  @Test
  public void getSpeechInput() {
    MainActivity a = start();
    // The underscore locale "fr_CA" is sent as the tag "fr-CA", with request code 10.
    a.getSpeechInput("fr_CA");
    var s = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(ACTION_RECOGNIZE_SPEECH, s.intent.getAction());
    assertEquals(10, s.requestCode);
    assertEquals(LANGUAGE_MODEL_FREE_FORM, s.intent.getStringExtra(EXTRA_LANGUAGE_MODEL));
    assertEquals("fr-CA", s.intent.getStringExtra(EXTRA_LANGUAGE));
    a.getSpeechInput("de_DE");
    assertEquals("de-DE", shadowOf(a).getNextStartedActivity().getStringExtra(EXTRA_LANGUAGE));
    // After this, no activity resolves the intent, so the next request shows the toast instead of
    // starting.
    shadowOf(a.getApplication()).checkActivities(true);
    a.getSpeechInput("en_US");
    assertEquals("Speech recognition not supported", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void speechResultGoesToSendResult() {
    MainActivity a = start();
    a.getSpeechInput("en_US");
    Intent speech = shadowOf(a).getNextStartedActivity();
    Intent data = new Intent().putStringArrayListExtra(EXTRA_RESULTS,
        new ArrayList<>(List.of("north", "south")));
    // A cancelled result (code 0), null data and request code 11 are each ignored; only RESULT_OK
    // with data forwards the first match, "north".
    shadowOf(a).receiveResult(speech, 0, data);
    shadowOf(a).receiveResult(speech, RESULT_OK, null);
    a.onActivityResult(11, RESULT_OK, data);
    assertEquals(List.of(), QtHost.words);
    shadowOf(a).receiveResult(speech, RESULT_OK, data);
    assertEquals(List.of("north"), QtHost.words);
  }

  @Test
  public void checkPermissionsAsksForNothing() {
    MainActivity a = start();
    a.checkPermissions();
    assertNull(shadowOf(a).getLastRequestedPermission());
  }
}
