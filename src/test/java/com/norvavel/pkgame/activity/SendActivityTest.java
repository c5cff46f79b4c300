/*
 * Tests posting to the feed from the home's tool button. openSend builds the home, its friends tab
 * and the choice in the picture sheet, then the send screen that the friends screen starts. A
 * content provider registered under the MediaStore authority answers for the album, mapping
 * content URIs to files the test writes; the camera writes to the output URI the screen supplies.
 * The tests cover the six-picture limit, deleting one picture through the gallery, recreation of
 * the screen, pictures whose file is gone, and the post reaching GameServer.feed.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Posting news from the home's tool button, with pictures from the album and the camera. */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest extends ScreenTestBase {

	/**
	 * Static so a test can resume the friends screen after sending; each openSend replaces it.
	 */
	private static ActivityController<PKZhanYouActivity> friends;

	/** The send screen as the home's tool button and the picture sheet's choice open it. */
	private static ActivityController<SendActivity> openSend(String choice) {
		PKHomeActivity home = Robolectric.buildActivity(PKHomeActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf(home.getTabHost()).getSpecByTag(PKHomeActivity.TAB_FRIEND)).getContentAsIntent();
		friends = Robolectric.buildActivity(PKZhanYouActivity.class, tab).setup();
		// The home's tool button acts on its current tab's activity, so the friends screen is made
		// current before the click.
		shadowOf(home).setCurrentActivity(friends.get());
		home.findViewById(id("btn_tool")).performClick();
		choose(choice);
		return Robolectric.buildActivity(SendActivity.class, shadowOf(friends.get()).getNextStartedActivity()).setup();
	}

	private static void choose(String choice) {
		// The sheet opened by the tool or plus button is the latest popup window; the choice is
		// its item showing that text.
		text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), choice).performClick();
	}

	/** A picture file at path. */
	private static String picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40×30 JPEG at quality 90 is enough for the screen to decode as a picture.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/** The device's media store: the album's pictures are files, and the camera's file is scanned as is. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Keys are content URI strings and values are file paths, filled by pickFromAlbum.
		 */
		static final Map<String, String> pictures = new HashMap<String, String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns one row holding the mapped path for the URI, or null when the URI was never
			// mapped.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {pictures.get(uri.toString())});
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void device() {
		// Registered before each test so queries to MediaStore.AUTHORITY reach this provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/** The album answers the screen's request with picture number n. */
	private static String pickFromAlbum(SendActivity send, int n) throws Exception {
		ShadowActivity.IntentForResult album = shadowOf(send).getNextStartedActivityForResult();
		// The album is opened through a chooser.
		assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());
		String path = picture(new File(send.getFilesDir(), "p" + n + ".jpg"));
		Uri uri = Uri.parse("content://media/external/images/media/" + n);
		MediaStoreStandIn.pictures.put(uri.toString(), path);
		// The album answers with the content URI of picture n, which the provider maps to the file
		// just written.
		shadowOf(send).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return path;
	}

	/** The thumbnail of the n-th picture added. */
	private static View thumbnail(View root, int n) {
		// Thumbnails carry their position as an Integer tag, starting at 1.
		if (root instanceof ImageView && Integer.valueOf(n).equals(root.getTag())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = thumbnail(((ViewGroup) root).getChildAt(i), n);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The plus cell, last in the last row of thumbnails. */
	private static View plus(SendActivity send) {
		// The plus cell is the last child of the last row in ll_main.
		ViewGroup rows = send.findViewById(id("ll_main"));
		ViewGroup row = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
		return row.getChildAt(row.getChildCount() - 1);
	}

	@Test
	public void postsTextWithUpToSixPicturesAndTheGalleryDeletesOne() throws Exception {
		SendActivity send = openSend("相册").get();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(pickFromAlbum(send, 1));
		for (int n = 2; n <= 6; n++) {
			// Each further picture goes through the plus cell and the sheet, for six in all.
			plus(send).performClick();
			choose("相册");
			paths.add(pickFromAlbum(send, n));
		}
		plus(send).performClick();
		// A seventh attempt only shows the limit toast.
		assertEquals("最多6张图片", ShadowToast.getTextOfLatestToast());

		// Clicking thumbnail 3 opens the gallery at page 3 of 6.
		thumbnail(send.getWindow().getDecorView(), 3).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(send).getNextStartedActivityForResult();
		ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, opened.intent).setup().get();
		TextView page = gallery.findViewById(id("tv_pagination"));
		assertEquals("3/6", page.getText().toString());
		((ViewPager) gallery.findViewById(id("viewpager"))).setCurrentItem(3);
		assertEquals("4/6", page.getText().toString());
		gallery.findViewById(id("ib_tool")).performClick();
		// the pages beside the shown one: the deleted page's view has left the pager
		assertEquals(3, ((ViewGroup) gallery.findViewById(id("viewpager"))).getChildCount());
		gallery.findViewById(id("rb_back")).performClick();
		// Index 3 is the fourth picture, the one deleted; the returned list must equal the five
		// that remain.
		paths.remove(3);
		Intent kept = shadowOf(gallery).getResultIntent();
		assertEquals(paths, kept.getStringArrayListExtra("list"));
		// Handing the gallery's result back updates the send screen's pictures.
		shadowOf(send).receiveResult(opened.intent, shadowOf(gallery).getResultCode(), kept);

		send.findViewById(id("iv_right")).performClick();
		// Sending with empty text only shows a toast, so the text is filled in next.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) send.findViewById(id("editText1"))).setText("新鲜事");
		send.findViewById(id("iv_right")).performClick();
		waitFor(send::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新鲜事", GameServer.feed.get(0).content);
		// The post carries the five pictures left after the deletion.
		assertEquals(5, GameServer.feed.get(0).pics.size());
		// Pausing and resuming the friends screen reloads its feed, which must now show the new
		// post.
		friends.pause().resume();
		waitFor(() -> text(friends.get().findViewById(id("elv")), "新鲜事") != null);
	}

	@Test
	public void theCameraTakesAPictureForThePost() throws Exception {
		// The camera path needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SendActivity send = openSend("拍照").get();
		ShadowActivity.IntentForResult camera = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the picture where the camera would.
		picture(new File(output.getPath()));
		// The camera's result carries no data, so the screen must read the picture from the output
		// URI it gave.
		shadowOf(send).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(thumbnail(send.getWindow().getDecorView(), 1) != null);
	}

	@Test
	public void theCameraPictureAndThePicturesStayWhenTheScreenIsRecreated() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<SendActivity> opened = openSend("相册");
		pickFromAlbum(opened.get(), 1);
		plus(opened.get()).performClick();
		choose("拍照");
		ShadowActivity.IntentForResult camera = shadowOf(opened.get()).getNextStartedActivityForResult();
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Recreating the screen between starting the camera and getting its result checks that
		// both the output path and the earlier picture survive.
		SendActivity send = opened.recreate().get();
		shadowOf(send).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(thumbnail(send.getWindow().getDecorView(), 1) != null);
		assertTrue(thumbnail(send.getWindow().getDecorView(), 2) != null);
	}

	@Test
	public void anAlbumAnswerWithoutAFileAddsNothingAndAPictureGoneSinceIsLeftOut() throws Exception {
		SendActivity send = openSend("相册").get();
		Intent album = shadowOf(send).peekNextStartedActivityForResult().intent;
		// URI 0 was never mapped, so the query yields no path, and the nowhere authority has no
		// provider; neither answer adds a thumbnail.
		shadowOf(send).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/0")));
		shadowOf(send).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/0")));
		assertNull(thumbnail(send.getWindow().getDecorView(), 1));
		// Picture 1 is added and then its file is deleted, so the post keeps only picture 2.
		new File(pickFromAlbum(send, 1)).delete();
		plus(send).performClick();
		choose("相册");
		pickFromAlbum(send, 2);
		((TextView) send.findViewById(id("editText1"))).setText("两张");
		send.findViewById(id("iv_right")).performClick();
		waitFor(send::isFinishing);
		assertEquals(1, GameServer.feed.get(0).pics.size());
	}
}
