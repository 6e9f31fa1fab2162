/*
 * Drives four screens of the main module and checks what each shows or sends. The FAQ and invite
 * tests tap views, then inspect visibility or the started intent. The scanner test feeds a built
 * camera frame holding a QR code and reads the activity's result. The search-list test binds
 * adapter rows directly, without an activity, using the places and distance helpers.
 */
package com.priroria.base_main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priroria.base_main.Bean.MapPlaceBean;
import com.priroria.base_main.Zxing.CaptureActivitys;
import com.priroria.base_main.Zxing.ZxingConfig;
import com.priroria.base_main.activity.FaqActivity;
import com.priroria.base_main.activity.InviteFriendsActivity;
import com.priroria.base_main.adapter.SearchAdapter;
import com.priroria.lvdian.AppTest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR scanner, invite friends, the FAQ, the place search list. */
public class MainScreensTest extends AppTest {

    @Test
    public void faqQuestionTapShowsAndHidesItsAnswer() {
        FaqActivity faq = start(FaqActivity.class, new Intent());
        // Only the first question row is used: its answer starts hidden, one tap shows the rent
        // answer and a second tap hides it again.
        View first = ((ViewGroup) faq.findViewById(R.id.ll_faq)).getChildAt(0);
        TextView answer = first.findViewById(R.id.txv_faq_answer);
        assertEquals(View.GONE, answer.getVisibility());
        first.findViewById(R.id.txv_faq_question).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(faq.getString(R.string.main_faq_a_rent), answer.getText().toString());
        first.findViewById(R.id.txv_faq_question).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void inviteSharesTheAppLinkThroughAChooser() {
        InviteFriendsActivity invite = start(InviteFriendsActivity.class, new Intent());
        click(invite, R.id.btn_share);
        // The share goes through a chooser, so the SEND intent carrying the store link sits inside
        // EXTRA_INTENT rather than being started directly.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=" + app().getPackageName()));
    }

    @Test
    public void scannerAnswersTheCodeItSees() throws Exception {
        // Granted before start so the activity can open the camera without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivitys scanner = start(CaptureActivitys.class, new Intent().putExtra("zxingConfig", new ZxingConfig()));
        SurfaceView preview = scanner.findViewById(R.id.surface_view);
        // The fake surface holder does not fire its callbacks on its own, so surfaceCreated is
        // called on each one by hand. After that, the test expects the activity to hold an opened
        // camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The private camera field is read by reflection to learn the preview size and to push a
        // frame through its preview callback.
        Field field = CaptureActivitys.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame: the luminance plane shows the code, black on white.
        BitMatrix code = new QRCodeWriter().encode("https://x.example/mp/SN7", BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane, so
        // a 640 by 480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, which leaves the frame grey-scale; the loop below then overwrites
        // only the first width*height luminance bytes.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A set module becomes luminance 0 (black) and an unset one 255 (white). The
                // matrix is encoded at the preview's own size, so x and y index the frame one to
                // one.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Waits until the activity finishes; the decoded text then comes back as the "result"
        // extra with RESULT_OK.
        until(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://x.example/mp/SN7", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    /**
     * Builds count places named "Place 0", "Place 1" and so on, all at the same coordinates, with
     * their fields filled through Gson.
     */
    private static List<MapPlaceBean> places(int count) {
        List<MapPlaceBean> places = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            places.add(new Gson().fromJson("{\"name\":\"Place " + i + "\",\"geometry\":{\"location\":"
                    + "{\"lat\":50.45,\"lng\":30.52}}}", MapPlaceBean.class));
        }
        return places;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private TextView distance(RecyclerView.Adapter adapter) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app()), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Place 0", ((TextView) holder.itemView.findViewById(R.id.place_txt)).getText().toString());
        return holder.itemView.findViewById(R.id.distance_txt);
    }

    @Test
    public void searchListShowsFivePlacesWithTheirDistanceWhenAPositionIsKnown() {
        // Seven places go in but only five rows come out, and the known position makes a visible
        // distance.
        SearchAdapter near = new SearchAdapter(places(7), null, new LatLng(50.45, 30.62));
        assertEquals(5, near.getItemCount());
        // 0.1 degree of longitude at 50.45 N is 7080 m.
        TextView shown = distance(near);
        assertEquals("7.1km", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());

        // Without a position the count is not cut (3 stays 3), and the distance view is hidden as
        // INVISIBLE, not GONE.
        SearchAdapter anywhere = new SearchAdapter(places(3), null);
        assertEquals(3, anywhere.getItemCount());
        assertEquals(View.INVISIBLE, distance(anywhere).getVisibility());
    }
}
