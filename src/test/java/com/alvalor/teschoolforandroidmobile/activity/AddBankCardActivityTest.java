/*
 * Tests the payout bank card screen reached through the personal centre, driving its form and
 * checking both the toasts and the card kept in the server's store. openCard logs in and follows
 * the started intents screen by screen. card() reads the stored result, and confirm() accepts the
 * confirmation dialog that a submission opens first. One teacher starts without a card and the
 * other with one, which decides whether the screen opens in entry or view mode.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.alvalor.AppTestBase;
import com.alvalor.child.activity.R;
import com.alvalor.server.Store;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The payout bank card, opened from the personal centre's "my account". */
@RunWith(RobolectricTestRunner.class)
public class AddBankCardActivityTest extends AppTestBase {

	/**
	 * Each open builds the activity from the intent the previous tap started, so the chain must
	 * follow the app's own navigation.
	 */
	private AddBankCardActivity openCard(String phone, String password) {
		MainActivity home = openHome(phone, password).get();
		GRZXActivity2 centre = open(GRZXActivity2.class, click(home, R.id.main_grzx_button));
		return open(AddBankCardActivity.class, click(centre, R.id.tv_grzx_grzh));
	}

	@Test
	public void teacherWithoutACardEntersOne() {
		AddBankCardActivity card = openCard(CLASS_TEACHER_PHONE, CLASS_TEACHER_PASSWORD);
		Spinner banks = (Spinner) card.findViewById(R.id.bankNameSelect);
		assertEquals(6, banks.getCount());
		assertEquals(View.VISIBLE, card.findViewById(R.id.be_sure).getVisibility());
		type(card, R.id.openaccountedit, "王丽");
		type(card, R.id.cardaccountedit, "320502199001011234");
		type(card, R.id.bank_accountedit, "6217000011112222333");
		type(card, R.id.bank_nameedit, "苏州工业园区支行");
		// Index 3 must map to the bank name asserted for cardtype below; reordering the spinner's
		// entries changes the stored name.
		banks.setSelection(3);
		card.findViewById(R.id.be_sure).performClick();
		confirm();
		waitForToast("信息提交成功");
		assertTrue(card.isFinishing());
		Store.BankCard kept = card(CLASS_TEACHER_ID);
		assertEquals("王丽", kept.cardusername);
		assertEquals("320502199001011234", kept.shefenzhengno);
		assertEquals("中国建设银行", kept.cardtype);
		assertEquals("苏州工业园区支行", kept.card_adress);
		assertEquals("6217000011112222333", kept.carid);
	}

	@Test
	public void eachEmptyFieldGetsItsOwnMessage() {
		AddBankCardActivity card = openCard(CLASS_TEACHER_PHONE, CLASS_TEACHER_PASSWORD);
		// Messages come one field at a time in the screen's order: each typed field moves
		// validation on to the next empty one.
		submitExpecting(card, "请填写真实姓名");
		type(card, R.id.openaccountedit, "王丽");
		submitExpecting(card, "请填写身份证号码");
		type(card, R.id.cardaccountedit, "320502199001011234");
		submitExpecting(card, "请填写银行卡号");
		type(card, R.id.bank_accountedit, "6217000011112222333");
		// "其他" asks for the bank's name
		((Spinner) card.findViewById(R.id.bankNameSelect)).setSelection(5);
		assertEquals(View.VISIBLE, card.findViewById(R.id.otherBank).getVisibility());
		submitExpecting(card, "请填写银行类型");
		assertNull(card(CLASS_TEACHER_ID));
	}

	@Test
	public void teacherWithACardSeesItMaskedAndMayEditOnlyOnDaysOneToTen() {
		AddBankCardActivity card = openCard("13900000002", "lq654321");
		assertEquals("李强", text(card, R.id.openaccountedit));
		// Masking keeps the ends: the 18-digit ID shows 3 digits, 11 stars and 4 digits; the
		// 16-digit card shows 4 digits, 9 stars and 3 digits.
		assertEquals("320***********1234", text(card, R.id.cardaccountedit));
		assertEquals("6228*********678", text(card, R.id.bank_accountedit));
		assertEquals("中国农业银行", text(card, R.id.bankname));
		assertFalse(card.findViewById(R.id.bank_accountedit).isFocusable());
		// Follows the real clock: on day 10 the edit button shows, and on day 11 it is gone.
		boolean editDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date())) <= 10;
		assertEquals(editDay ? View.VISIBLE : View.GONE, card.findViewById(R.id.edit_my_info).getVisibility());
	}

	@Test
	public void editedCardIsSentInFullAndKept() {
		AddBankCardActivity card = openCard("13900000002", "lq654321");
		// the edit button's own handler (it shows on days 1-10 only, checked above), run on any day
		card.findViewById(R.id.edit_my_info).performClick();
		// Edit mode replaces the masked text with the full number and makes the field editable
		// again.
		assertEquals("6228480012345678", text(card, R.id.bank_accountedit));
		assertEquals("中国农业银行", ((Spinner) card.findViewById(R.id.bankNameSelect)).getSelectedItem());
		assertTrue(card.findViewById(R.id.bank_accountedit).isFocusable());
		type(card, R.id.bank_accountedit, "6228480099998888");
		((Spinner) card.findViewById(R.id.bankNameSelect)).setSelection(2);
		card.findViewById(R.id.sure_edit_my_info).performClick();
		confirm();
		waitForToast("信息提交成功");
		Store.BankCard kept = card("T10002");
		assertEquals("6228480099998888", kept.carid);
		assertEquals("中国银行", kept.cardtype);
		// The untouched ID and branch are sent from the stored values, not from the masked text
		// shown.
		assertEquals("320501198805061234", kept.shefenzhengno);
		assertEquals("苏州分行营业部", kept.card_adress);
	}

	private static void submitExpecting(AddBankCardActivity card, String message) {
		card.findViewById(R.id.be_sure).performClick();
		waitForToast(message);
	}

	/**
	 * Precondition: a submit has just opened the AlertDialog; nothing is sent before its positive
	 * button is tapped.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Returns null when the teacher has no card; the validation test relies on that to show
	 * nothing was saved.
	 */
	private Store.BankCard card(String teacherid) {
		for (Store.BankCard c : server.store().bankcards) {
			if (c.teacherid.equals(teacherid)) {
				return c;
			}
		}
		return null;
	}
}
