/*
 * Robolectric tests for the live room setup screen, opened for room 30 by admin 30. The @Before
 * step waits until the screen has fetched its publish URL; every later action relies on that. The
 * cover is chosen by faking the album screen's result with a file path. Starting live then uploads
 * the name and cover and opens the streaming screen. A test also checks the error shown when the
 * URL request gets a page that is not JSON.
 */
package com.melvero.saleconsumeractivity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvero.saleconsumeractivity.BackendTestBase;
import com.melvero.saleconsumeractivity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LiveSettingActivityTest extends BackendTestBase {
    private LiveSettingActivity live;

    @Before
    public void openRoomSetup() {
        // External storage is mounted so the test can write the picked cover under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn("30");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LiveSettingActivity.class).putExtra("str_roomId", "30");
        live = Robolectric.buildActivity(LiveSettingActivity.class, start).setup().get();
        // publishUrl is read straight from the activity; it is filled in by the backend reply.
        assertTrue(waitUntil(() -> live.publishUrl != null));
    }

    private void startLive(String roomName) {
        ((EditText) live.findViewById(R.id.room_content)).setText(roomName);
        live.findViewById(R.id.start_live).performClick();
    }

    @Test
    public void uploadsNameAndAlbumCoverAndOpensStreaming() throws Exception {
        // A bundled PNG copied to DCIM stands for the photo chosen in the album.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/cover.png");
        picked.getParentFile().mkdirs();
        try (InputStream in = BackendServer.class.getResourceAsStream("download/logo/logo.png")) {
            Files.copy(in, picked.toPath());
        }
        live.findViewById(R.id.room_img).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.yh_btn_selectpic_album).performClick();
        // The album screen is started for a result; its answer is faked below as a select_result
        // list holding the file path.
        Intent album = shadowOf(live).getNextStartedActivityForResult().intent;
        Intent chosen = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picked.getPath())));
        shadowOf(live).receiveResult(album, Activity.RESULT_OK, chosen);
        TextView replace = live.findViewById(R.id.cover_replace_tv);
        // The label changes once the cover has been taken in; waiting for it keeps the cover step
        // from racing with the start.
        assertTrue(waitUntil(() -> "点击更换封面".equals(replace.getText().toString())));

        startLive("新品直播");
        // The screen finishes itself when it opens streaming, so this wait also covers the upload
        // round trip.
        assertTrue(waitUntil(live::isFinishing));
        Intent streaming = shadowOf(live).getNextStartedActivity();
        assertEquals(SWCameraStreamingActivity.class.getName(), streaming.getComponent().getClassName());
        assertEquals("rtmp://publish.live.example/live/room30", streaming.getStringExtra("str_publishUrl"));
        assertEquals("30", streaming.getStringExtra("str_roomId"));
        JsonObject room = server.find("rooms", "adminid", "30");
        assertEquals("新品直播", room.get("roomName").getAsString());
        // Only the end of the cover path is checked, since the backend builds the rest.
        assertTrue(room.get("cover").getAsString().endsWith("live/30.jpg"));
    }

    /** A page that is not the backend's (e.g. a hotspot's login page) comes back for the publish URL: it is reported as an error. */
    @Test
    public void aReplyThatIsNotTheBackendsIsReportedAsAnError() {
        // The override comes before a second screen is built; the @Before screen already has its
        // URL.
        server.answerEveryRequestWith("<html><body>Wi-Fi login</body></html>");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LiveSettingActivity.class).putExtra("str_roomId", "30");
        Robolectric.buildActivity(LiveSettingActivity.class, start).setup();
        assertTrue(waitUntil(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void emptyRoomNameOrCoverIsRefused() {
        // A name without a cover is refused, and so is neither; the stored room name stays empty.
        startLive("新品直播");
        assertEquals("直播间名称或图片不能为空", ShadowToast.getTextOfLatestToast());
        startLive("");
        assertEquals("直播间名称或图片不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.find("rooms", "adminid", "30").get("roomName").getAsString());
    }
}
