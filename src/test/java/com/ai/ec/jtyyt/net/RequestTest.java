package com.ai.ec.jtyyt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ai.ec.jtyyt.PortalTest;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.bean.Attachs_Bean;
import com.ai.ec.jtyyt.bean.Notice_Detail_Bean;
import com.ai.ec.jtyyt.bean.SMS_Bean;
import com.ai.ec.jtyyt.portal.ChannelRequest;
import com.ai.ec.jtyyt.portal.DownloadNoticeAttachRequest;
import com.ai.ec.jtyyt.portal.LoginRequest;
import com.ai.ec.jtyyt.portal.NoticeDetailInfoRequest;
import com.ai.ec.jtyyt.portal.ReSendRequest;
import com.ai.ec.jtyyt.portal.SearchCustRequest;
import com.ai.ec.jtyyt.util.CommonUtil;
import com.ai.ec.jtyyt.util.Const;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The request layer's rules, through the app's own portal requests against the portal stand-in. */
public class RequestTest extends PortalTest {
	/**
	 * The original message is recycled by the Looper once handleMessage returns, so each one is
	 * copied with Message.obtain before it is kept.
	 */
	final List<Message> got = new ArrayList<Message>();
	/** what a screen does at once with a reply (e.g. the login screens ask for the channels) */
	Consumer<Message> then = m -> {};
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
			then.accept(msg);
		}
	};

	@Before
	public void portalAddress() {
		// as the login screens do before the first request
		Const.getConst().PORTAL_URL = CommonUtil.getCommonUtil().getPropertiesURL(RuntimeEnvironment.getApplication(), "url_cs");
	}

	/** Waits for the message what (or a failure: 0, -1, -9999) and checks it is what. */
	Message reply(int what) {
		// Waiting stops at the first failure too, so a refused request fails the assert at once
		// instead of timing out. The failure's data bundle is shown in the assert message.
		waitUntil(() -> got.stream().anyMatch(m -> m.what == what || m.what <= 0));
		Message m = got.get(got.size() - 1);
		assertEquals(m.getData().toString(), what, m.what);
		return m;
	}

	void login(String staffCode, String password, String provCode) {
		// The empty TaskThread list and the handler take the login reply, which comes back as what
		// 1.
		new LoginRequest(new ArrayList<TaskThread>(), handler, 1, staffCode, password, provCode, "00:11:22:33:44:55").sendRequest();
	}

	@Test
	public void successReachesHandlerWithWhatAndData() throws Exception {
		login("sd0001", "sd123456", "8370000");
		SMS_Bean sms = (SMS_Bean) reply(1).getData().getSerializable("data");
		assertEquals("N", sms.ifSend);
		assertEquals("sd0001", CommonApplication.getInstance().staffObject.getString("staffCode"));
	}

	@Test
	public void refusedValueReachesHandlerAsMessage() {
		login("sd0001", "wrong", "8370000");
		assertEquals("工号或密码错误", reply(-1).getData().getString("errorMsg"));
	}

	@Test
	public void callWithoutLoginEndsSession() {
		// No login has run first, so the customer search is answered with Const.PARAM_f9999.
		new SearchCustRequest(null, handler, 3, "8370100", "-1", "13305310001", "12").sendRequest();
		reply(Const.PARAM_f9999);
	}

	@Test
	public void channelFormPostSentAtOnceCarriesLoginCookie() {
		// The channel request goes out only once the login reply arrives, so it is sent after the
		// login session exists.
		then = m -> {
			if (m.what == 1) {
				new ChannelRequest(null, handler, 2, "N").sendRequest();
			}
		};
		login("sd0001", "sd123456", "8370000");
		reply(2);
		assertEquals("37010001", CommonApplication.getInstance().channelListBean.channelList.get(0).id);
	}

	@Test
	public void getFormReadsReply() {
		then = m -> {
			if (m.what == 1) {
				new ReSendRequest(null, handler, 2, "1").sendRequest();
			}
		};
		login("bj0002", "bj123456", "8110000");
		assertTrue(reply(2).getData().getString("data").matches("\\d{4}"));
	}

	@Test
	public void streamedFormWritesAttachmentToFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the sd card, not the host's /data
		then = m -> {
			if (m.what == 1) {
				new NoticeDetailInfoRequest(null, handler, 2, "901").sendRequest();
			} else if (m.what == 2) {
				Attachs_Bean attach = ((Notice_Detail_Bean) m.getData().getSerializable("data")).attachs.get(0);
				// The attachment name is stored before the download starts, and the saved file is
				// then expected to carry that name.
				CommonApplication.getInstance().noticeFileName = attach.name;
				new DownloadNoticeAttachRequest(null, handler, 3, attach.noticeurl).sendRequest();
			}
		};
		login("sd0001", "sd123456", "8370000");
		String saved = reply(3).obj.toString();
		// The path is taken after the first colon of the reply's text. If there is no colon,
		// indexOf gives -1, so the substring starts at 0 and the whole text is used.
		File file = new File(saved.substring(saved.indexOf(':') + 1));
		assertEquals("营业时间表.txt", file.getName());
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("营业厅\t时间\n"));
	}
}
