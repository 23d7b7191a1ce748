package com.zensavio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import trainserver.TrainServer;

/**
 * The app's start on its host here, Robolectric: starts the stand-in train server on this
 * machine, launches MainActivity, lets the start settle and prints what the screen shows.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TrainServer.start(8765);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle();
        Screen.waitFor(Screen::noProgress);
        System.out.println(Screen.text(activity));
    }
}
