/*
 * Checks that each of the three buttons on the recovery menu opens its own screen, and that the
 * back bar closes the menu.
 */
package com.weldemex.recoveryfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backup.Restore.messages.recovery.sms.demo.R;

import com.weldemex.recoveryfiles.recover_contacts.DeletedContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7: the recovery menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectContactOrFilesToRecoverActivityTest {

    @Test
    public void buttonsOpenTheirScreensAndBackFinishes() {
        SelectContactOrFilesToRecoverActivity activity =
                Robolectric.buildActivity(SelectContactOrFilesToRecoverActivity.class).setup().get();
        int[] buttons = {R.id.ivRecoverContacts, R.id.ivRecoverFiles, R.id.ivSyncContacts};
        Class<?>[] screens = {DeletedContacts.class, FirstActivity.class, SynchronizeAccountActivity.class};
        // Each click queues one intent, which is read and removed at once, so every assertion sees
        // only the screen just opened.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.llBackForRecoverySelection).performClick();
        assertTrue(activity.isFinishing());
    }
}
