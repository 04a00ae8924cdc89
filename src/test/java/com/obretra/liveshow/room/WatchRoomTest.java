/*
 * Plays full viewer scenarios in AudienceActivity against the test backend, with the anchor as a
 * raw room-socket Conn from RoomTestBase. Each test creates a room, enters the anchor, logs in the
 * viewer and opens the screen. It then acts through views while the anchor sends or reads protocol
 * lines. Checks read the room fragment's state, the chat tabs' lists, drawable resource ids,
 * toasts and the backend store. The anchor's reads block and go in order, so each test reads a
 * command only after the viewer action that causes it.
 */
package com.obretra.liveshow.room;

import static com.obretra.liveshow.TestSupport.await;
import static com.obretra.liveshow.TestSupport.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.obretra.liveshow.R;
import com.obretra.liveshow.TestSupport;
import com.obretra.liveshow.ac.bambuser.AudienceActivity;
import com.obretra.liveshow.ac.bambuser.FragmentType;
import com.obretra.liveshow.adapter.ChatListAdapter;
import com.obretra.liveshow.bean.ChatObject;
import com.obretra.liveshow.bean.Gift;
import com.obretra.liveshow.network.AfinalHandler;
import com.obretra.liveshow.SpriteLiveApplication;
import com.obretra.liveshow.socket.packet.Gift_msg;
import com.obretra.liveshow.wdiget.DialogGiftList;
import com.obretra.liveshow.wdiget.HorizontalListView;
import com.obretra.liveshow.wdiget.liveroom.ChatListPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.videolan.vlc.util.VLCInstance;

/** Entering, leaving, chat, sign-up, gifts, likes and follows through the viewer's room screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest extends RoomTestBase {

	@Test
	public void enterWatchThenTheAnchorClosesTheRoom() throws Exception {
		String key = createRoom("watch-anchor", "请吃饭");
		Conn anchor = enter("watch-anchor", key);
		TestSupport.login("watch-viewer");
		AudienceActivity a = watch(key);
		assertEquals("token-watch-anchor", ((TextView) a.findViewById(R.id.lrTitleName)).getText().toString());
		assertEquals("请吃饭", ((TextView) a.findViewById(R.id.lrTitleTag)).getText().toString());
		// The player is pointed at the RTMP address built from the room key.
		assertEquals("rtmp://127.0.0.1/live/" + key, VLCInstance.getLibVlcInstance(a).getMrl());
		await(() -> a.findViewById(R.id.lrLoadingLayout).getVisibility() == View.GONE);
		assertTrue(backend().store.room(key).inRoom.size() == 1);

		// The anchor's LEAVE_ROOM must finish the viewer's screen and raise the closed-room toast.
		anchor.send("{\"command\":\"LEAVE_ROOM\",\"seq\":1}");
		await(a::isFinishing);
		assertEquals("token-watch-anchor已经关闭了房间", toast());
	}

	@Test
	public void backAsksThenLeavesTheRoom() throws Exception {
		String key = createRoom("back-anchor", "蹭饭");
		enter("back-anchor", key);
		TestSupport.login("back-viewer");
		AudienceActivity a = watch(key);
		// Back goes through onKeyDown to a confirm dialog instead of finishing at once.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出房间吗?", ((TextView) d.findViewById(R.id.dialogTitle)).getText().toString());
		d.findViewById(R.id.dialogConfirm).performClick();
		assertTrue(a.isFinishing());
		// Confirming must also take the viewer out of the backend's room.
		await(() -> backend().store.room(key).inRoom.isEmpty());
	}

	@Test
	public void failedEnterRoom() throws Exception {
		String key = createRoom("refused-anchor", "AA饭局");
		Conn anchor = enter("refused-anchor", key);
		// Not logged in: the page answers, the room socket refuses the session.
		AfinalHandler.getCookieStoreInstance(SpriteLiveApplication.application).clear();
		Intent intent = intentFor(key);
		AudienceActivity a = Robolectric.buildActivity(AudienceActivity.class, intent).setup().get();
		await(() -> "请先登录".equals(toast()));
		// After the refusal the room info stays null.
		assertNull(room(a).getRoomInfo());
		// A closed room: the enter-room page says so.
		anchor.send("{\"command\":\"LEAVE_ROOM\",\"seq\":1}");
		// Waits for the backend to mark the room closed before the next viewer tries to enter.
		await(() -> !backend().store.room(key).live);
		TestSupport.login("refused-viewer");
		Robolectric.buildActivity(AudienceActivity.class, intent).setup();
		await(() -> "房间已关闭".equals(toast()));
	}

	@Test
	public void chatPublicAndAfterSignUpPrivate() throws Exception {
		String key = createRoom("chat-anchor", "请唱K");
		Conn anchor = enter("chat-anchor", key);
		TestSupport.login("chat-viewer");
		AudienceActivity a = watch(key);
		// Empty text is refused with a toast.
		send(a, "");
		assertEquals("你还没有输入内容", toast());
		send(a, "hello all");
		// The anchor reads the CHAT line before the test waits on the viewer's list.
		assertTrue(anchor.next("CHAT").contains("hello all"));
		await(() -> shows(a, FragmentType.PUBLIC_CHAT_TYPE, "hello all"));
		anchor.send("{\"command\":\"CHAT\",\"msg\":\"welcome\",\"channel\":\"public\"}");
		await(() -> shows(a, FragmentType.PUBLIC_CHAT_TYPE, "welcome"));

		click(a, R.id.privateChattingTab);
		// Before sign-up the private tab is refused with a toast.
		assertEquals("报名通过后才能私聊", toast());
		// Sign up; the anchor accepts, which opens private chat.
		TextView apply = a.findViewById(R.id.lrApply);
		apply.performClick();
		await(() -> "已报名".contentEquals(apply.getText()));
		// The applicant's id read from MEMBER_REQUEST goes in seq, where RoomProtocolTest shows
		// the acceptance carrying the user id.
		int viewer = anchor.nextApplicant();
		anchor.send("{\"command\":\"ACCEPT_MEMBER_REQUEST\",\"seq\":" + viewer + "}");
		// is_member flipping to true is what unlocks the private tab.
		await(() -> room(a).getTimingGift().isIs_member());
		click(a, R.id.privateChattingTab);
		assertTrue(a.findViewById(R.id.privateChattingTab).isSelected());
		send(a, "just us");
		await(() -> shows(a, FragmentType.PRIVATE_CHAT_TYPE, "just us"));
		// A private message must appear only in the private tab.
		assertFalse(shows(a, FragmentType.PUBLIC_CHAT_TYPE, "just us"));
	}

	@Test
	public void aRejectedSignUpIsToldAndPrivateChatStaysClosed() throws Exception {
		String key = createRoom("reject-anchor", "请喝茶");
		Conn anchor = enter("reject-anchor", key);
		TestSupport.login("reject-viewer");
		AudienceActivity a = watch(key);
		click(a, R.id.lrApply);
		int viewer = anchor.nextApplicant();
		anchor.send("{\"command\":\"REJECT_MEMBER_REQUEST\",\"seq\":" + viewer + "}");
		// The rejection appears as a public chat line carrying the anchor's name.
		await(() -> shows(a, FragmentType.PUBLIC_CHAT_TYPE, "token-reject-anchor 拒绝了你的报名"));
		assertFalse(room(a).getTimingGift().isIs_member());
		click(a, R.id.privateChattingTab);
		// The private tab stays unselected while the viewer is not a member.
		assertFalse(a.findViewById(R.id.privateChattingTab).isSelected());
	}

	@Test
	public void likeAndFollowTheAnchor() throws Exception {
		String key = createRoom("like-anchor", "蹭K");
		enter("like-anchor", key);
		TestSupport.login("like-viewer");
		AudienceActivity a = watch(key);
		click(a, R.id.lrRoseAction);
		// Liking sets has_up and swaps the button to the liked icon.
		await(() -> room(a).getTimingGift().isHas_up());
		assertEquals(R.drawable.ic_liked, shadowOf(((ImageView) a.findViewById(R.id.lrRoseAction)).getDrawable()).getCreatedFromResId());
		click(a, R.id.lrFollowAction);
		// Follow toggles: the relationship value goes to 2 on the first tap and back to 0 on the
		// second.
		await(() -> room(a).getRoomInfo().getCreator_relationship() == 2);
		click(a, R.id.lrFollowAction);
		await(() -> room(a).getRoomInfo().getCreator_relationship() == 0);
		assertEquals(R.drawable.ic_addfollow, shadowOf(((ImageView) a.findViewById(R.id.lrFollowAction)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void giftsWithTheBalanceCheck() throws Exception {
		String key = createRoom("gift-anchor", "AA唱K");
		Conn anchor = enter("gift-anchor", key);
		// The viewer's coins are set in the store before the screen opens, so the dialog shows
		// 515.
		backend().store.user(TestSupport.login("gift-viewer").getId()).coins = 515;
		ActivityController<AudienceActivity> c = open(intentFor(key));
		AudienceActivity a = c.get();
		click(a, R.id.lrGiftBtn);
		Dialog d = ShadowDialog.getLatestDialog();
		GridView grid = d.findViewById(R.id.gridview);
		// The grid is filled asynchronously and must hold 8 gifts.
		await(() -> grid.getAdapter().getCount() == 8);
		assertEquals("515", ((TextView) d.findViewById(R.id.giftGoldCount)).getText().toString());

		View picked = pick(grid, "gift_10_1");
		// the grid recycling the picked cell for another gift shows that one unpicked
		int other = ((Gift) grid.getAdapter().getItem(0)).getCode().equals("gift_10_1") ? 1 : 0;
		// Binding another gift into the cell that was picked must show it unchecked.
		assertFalse(((Checkable) grid.getAdapter().getView(other, picked, grid).findViewById(R.id.itemCheckedTv)).isChecked());
		pick(grid, "gift_10_1");
		d.findViewById(R.id.giftCommit).performClick();
		// 515 minus 505 shows that gift_10_1 costs 10 coins.
		await(() -> room(a).getTimingGift().getBalance_coin() == 505);
		assertTrue(anchor.next("GIFT").contains("gift_10_1"));
		await(() -> chat(a, FragmentType.PUBLIC_CHAT_TYPE).stream().anyMatch(m -> m instanceof Gift_msg));
		ImageView anim = a.findViewById(R.id.lrDynamicImage);
		assertEquals(View.VISIBLE, anim.getVisibility());
		assertNotNull(anim.getDrawable());

		// Landscape: tapping the anchor's name in the chat opens the gift strip; one tap sends one gift.
		anchor.send("{\"command\":\"CHAT\",\"msg\":\"thanks\",\"channel\":\"public\"}");
		await(() -> shows(a, FragmentType.PUBLIC_CHAT_TYPE, "thanks"));
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange rotates the screen while the room stays open.
		c.configurationChange(land);
		ChatListAdapter ad = ((ChatListPanelLayout) a.findViewById(R.id.lrChatLayout)).getAdapter();
		// The last chat row is the anchor's "thanks", whose name carries a clickable span.
		TextView name = ad.getView(ad.getCount() - 1, null, null).findViewById(R.id.itemName);
		((Spanned) name.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(name);
		// The strip lives in the latest popup window, found through the application's shadow.
		HorizontalListView strip = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pwHlv);
		await(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 8);
		strip.performItemClick(null, 0, 0);
		// 505 down to 500 shows that strip item 0 costs 5 and that one tap sends one gift.
		await(() -> room(a).getTimingGift().getBalance_coin() == 500);

		// Spending every coin is allowed; with none left, the recharge dialog comes instead.
		click(a, R.id.lrGiftBtn);
		// The 500-coin gift at a balance of exactly 500 is allowed and leaves 0.
		pick(grid, "gift_500_1");
		d.findViewById(R.id.giftCommit).performClick();
		await(() -> room(a).getTimingGift().getBalance_coin() == 0);
		click(a, R.id.lrGiftBtn);
		pick(grid, "gift_10_1");
		d.findViewById(R.id.giftCommit).performClick();
		// At 0 coins, committing a gift opens the recharge dialog instead of sending.
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("您的金币不足,是否去充值?", ((TextView) pay.findViewById(R.id.dialogTitle)).getText().toString());
		pay.findViewById(R.id.dialogConfirm).performClick();
		// Confirming the recharge dialog only shows a toast.
		assertEquals("进入充值中心充值,待完成", toast());

		// the gift list opened for another receiver has that one chosen
		DialogGiftList gifts = new DialogGiftList(a);
		// The activity serves as the dialog's live handler.
		gifts.setLiveHandler(a);
		gifts.showGifts(new ChatObject("1", "one", 2));
		gifts.showGifts(new ChatObject("2", "two", 2));
		// The second showGifts call must select its own receiver in the spinner.
		assertEquals("two", ((ChatObject) ((Spinner) gifts.findViewById(R.id.giftReceiverNameSpinner)).getSelectedItem()).getName());
		gifts.dismiss();
	}

	/** Taps the gift's cell; returns the cell. */
	static View pick(GridView grid, String code) {
		ListAdapter ad = grid.getAdapter();
		for (int i = 0; i < ad.getCount(); i++)
			if (((Gift) ad.getItem(i)).getCode().equals(code)) {
				View cell = ad.getView(i, null, grid);
				cell.findViewById(R.id.itemCheckedTv).performClick();
				return cell;
			}
		return null;
	}
}
