/*
 * Runs tip.list against a local stub server and checks the total, the paging and the fields of one
 * tip. invoke builds a request from a category and a page, then waits through
 * TestSupport.waitUntil until either callback has stored an answer, and a failure's message goes
 * to fail. The server is started inside each test and stopped in tearDown.
 */
package com.obrabex.lib.webc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obrabex.apps.periodhelper.TestSupport;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructTip;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructTipListRequest;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructTipListResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.WebcStubServer;

/**
 * J20: tip.list through the stub server, called from the main thread as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class TipListTest {

	private WebcStubServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	private static WebcStructTipListResponse invoke(int cateid, int page) throws Exception {
		// A one-element array lets the anonymous callback store its result; it holds either a
		// response or a failure's String message, and instanceof below tells them apart.
		final Object[] answer = new Object[1];
		WebcStructTipListRequest request = new WebcStructTipListRequest();
		request.cateid.set(cateid);
		request.page.set(page);
		WebcClient.invokeTipList(request, new WebcClient.TipListCallback() {
			@Override
			public void onSuccess(WebcStructTipListResponse response) {
				answer[0] = response;
			}

			@Override
			public void onFailure(WebcClient.Error error) {
				answer[0] = error.getMsg();
			}
		});
		TestSupport.waitUntil(() -> answer[0] != null);
		if (answer[0] instanceof String) {
			fail((String) answer[0]);
		}
		return (WebcStructTipListResponse) answer[0];
	}

	@Test
	public void listsTipsOfCategoryPageByPage() throws Exception {
		// Each row is tab-separated, and the first column matches the tip's topcateid; two rows
		// have category 1, so total is 2 and item 1 is the row with id 102, in file order.
		server = TestSupport.startServer("", "1\t101\tCramps\tWarmth\tKeep warm.\tpain\n"
				+ "2\t201\tBack ache\tMove\tStretch.\tback\n"
				+ "1\t102\tFood\tWarm food\tDrink warm water.\tpain\n");
		WebcStructTipListResponse response = invoke(1, 0);
		assertEquals(2, response.total.get());
		assertEquals(2, response.items.getObjects().size());
		WebcStructTip tip = (WebcStructTip) response.items.getObjects().get(1);
		assertEquals("102", tip.id.get());
		assertEquals("Food", tip.title.get());
		assertEquals("Drink warm water.", tip.content.get());
		assertEquals(1, tip.topcateid.get());

		// Page 1 comes after both tips, so the list is empty while total stays 2.
		response = invoke(1, 1);
		assertEquals(2, response.total.get());
		assertEquals(0, response.items.getObjects().size());
	}
}
