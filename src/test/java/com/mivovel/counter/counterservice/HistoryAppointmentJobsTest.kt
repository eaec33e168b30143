/*
 * Checks the history, appointment, queue-amount and recommended-service screens opened from the
 * call-queue screen, under Robolectric against the test server's seeded tickets. The history
 * helper serves two queues at C01, A001 closed and B001 skipped, and then opens the history
 * screen. The other helpers read every row of a list after laying it out fully, and reloaded wraps
 * an action with a wait for the server's next reply. Filters and searches are judged by the rows
 * that come back. Other tests rebind rows to check that chips keep their place, and destroy a
 * screen while its request is pending.
 */
package com.mivovel.counter.counterservice

import android.app.Activity
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivovel.counter.counterservice.activity.appointment.ui.AppointmentActivity
import com.mivovel.counter.counterservice.activity.history.ui.HistoryActivity
import com.mivovel.counter.counterservice.activity.main.ui.CallQueueActivity
import com.mivovel.counter.counterservice.activity.queue_appointment.ui.QueueAppointmentActivity
import com.mivovel.counter.counterservice.activity.queue_total.ui.QueueTotalActivity
import com.mivovel.counter.counterservice.activity.recommend.ui.RecommendActivity
import com.mivovel.counter.counterservice.activity.recommend_detail.ui.RecommendDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 19–22: history, appointments, queue amounts and recommended services, from the call-queue screen. */
class HistoryAppointmentJobsTest : AppTest() {

    /** Calls the next queue on the call-queue screen, then closes it (after the confirm dialog) or skips it. */
    private fun serve(cq: CallQueueActivity, skip: Boolean = false): String {
        waitUntil("call button") { shown(cq, R.id.btn_call_queue) }
        click(cq, R.id.btn_call_queue)
        waitUntil("called queue") { shown(cq, R.id.btn_close_queue) }
        val no = cq.findViewById<TextView>(R.id.tv_queue_no_main).text.toString()
        // Skipping needs no confirmation, but closing only completes after the confirm dialog's
        // submit button is clicked.
        if (skip) click(cq, R.id.ll_skip_queue_active) else {
            click(cq, R.id.btn_close_queue)
            shownDialog(R.id.btn_submit)!!.findViewById<View>(R.id.btn_submit).performClick()
        }
        // The close button disappearing marks the queue as served, with no queue left on hand.
        waitUntil("$no served") { !shown(cq, R.id.btn_close_queue) }
        return no
    }

    /** The text of view [id] in every row of the list, laid out in full. */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        // Every row has to be laid out first. Otherwise findViewHolderForAdapterPosition returns
        // null for rows that were never bound, and the !! throws.
        layOut(list)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }
    }

    private fun search(a: Activity, id: Int, text: String) {
        type(a, id, text)
        // Idling the main looper lets the typed text filter the list before its rows are read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The history screen after serving A001 (closed) and B001 (skipped) at counter C01. */
    private fun history(): HistoryActivity {
        val cq = checkIn()
        assertEquals("A001", serve(cq))
        assertEquals("B001", serve(cq, skip = true))
        click(cq, R.id.btn_history)
        val h = next(cq, HistoryActivity::class.java)
        waitUntil("history") { h.findViewById<RecyclerView>(R.id.recyclerHistory).adapter?.itemCount == 2 }
        return h
    }

    private fun historyRows(h: HistoryActivity) = texts(h.findViewById(R.id.recyclerHistory), R.id.tv_queue_no)

    private fun chips(h: HistoryActivity) = texts(h.findViewById(R.id.recyclerFilter), R.id.tv_filter_name)

    /** Runs [action] and waits for the history list the server sends back (every reply sets the total). */
    private fun reloaded(h: HistoryActivity, action: () -> Unit) {
        // The total is blanked first because every reply sets it again. Without this, the old
        // total would satisfy the wait at once.
        val total = h.findViewById<TextView>(R.id.tv_total_queue).apply { text = "" }
        action()
        waitUntil("history reply") { total.text.isNotEmpty() }
    }

    /** Picks the filter dialog's rows (0 All, 1 Done, 2 Skipped, 3 Transferred), then OK. */
    private fun pickFilters(h: HistoryActivity, vararg rows: Int) = reloaded(h) {
        click(h, R.id.btn_filter)
        val dialog = shownDialog(R.id.recycler_filter)!!
        // Each tap toggles a row, so pickFilters(h, 1, 3) turns Done off and Transferred on when
        // Done was already picked.
        rows.forEach { tapRow(dialog.findViewById(R.id.recycler_filter), it) }
        dialog.findViewById<View>(R.id.btn_ok).performClick()
    }

    private fun deleteChip(h: HistoryActivity, position: Int) = reloaded(h) {
        val chips = h.findViewById<RecyclerView>(R.id.recyclerFilter)
        // The chips are laid out first so that the view holder for the given position exists.
        texts(chips, R.id.tv_filter_name)
        chips.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.img_delete_filter).performClick()
    }

    private fun tapDetail(h: HistoryActivity, row: Int) {
        val list = h.findViewById<RecyclerView>(R.id.recyclerHistory)
        texts(list, R.id.tv_queue_no)
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.btn_history_detail).performClick()
    }

    @Test
    fun historyListsServedQueuesAndOpensTheirTimeline() {
        val h = history()
        val list = h.findViewById<RecyclerView>(R.id.recyclerHistory)
        // Newest first: B001 was served after A001, so it is listed above it.
        assertEquals(listOf("B001", "A001"), historyRows(h))
        assertEquals(listOf("Skipped", "Closed"), texts(list, R.id.tv_queue_status))
        assertEquals(listOf("Nok Chaiya", "John Parker"), texts(list, R.id.tv_customer_name))
        assertEquals("2", h.findViewById<TextView>(R.id.tv_total_queue).text.toString())
        assertFalse(shown(h, R.id.ll_no_history))

        // Row 1 is A001, so the detail dialog shows its timeline of a call followed by a close.
        tapDetail(h, 1)
        waitUntil("detail dialog") { shownDialog(R.id.recyclerHistoryDetail) != null }
        val detail = shownDialog(R.id.recyclerHistoryDetail)!!
        assertEquals("A001", detail.findViewById<TextView>(R.id.tv_queue_no).text.toString())
        assertEquals(listOf("Called", "Closed"), texts(detail.findViewById(R.id.recyclerHistoryDetail), R.id.tv_call_queue_title))
        detail.findViewById<View>(R.id.btn_close).performClick()
        assertFalse(detail.isShowing)
    }

    @Test
    fun historyStatusFiltersBecomeChipsAndAskTheServerAgain() {
        val h = history()
        pickFilters(h, 2)                                   // Skipped
        assertEquals(listOf("Skipped"), chips(h))
        assertEquals(listOf("B001"), historyRows(h))
        pickFilters(h, 1)                                   // + Done
        assertEquals(listOf("Done", "Skipped"), chips(h))
        assertEquals(listOf("B001", "A001"), historyRows(h))
        deleteChip(h, 1)                                    // Skipped off
        assertEquals(listOf("Done"), chips(h))
        assertEquals(listOf("A001"), historyRows(h))
        pickFilters(h, 1, 3)                                // Done off, Transferred on: nothing was forwarded
        assertEquals(listOf("Transferred"), chips(h))
        assertEquals(emptyList<String>(), historyRows(h))
        assertTrue(shown(h, R.id.ll_no_history))
        deleteChip(h, 0)                                    // no chip: every status again
        assertEquals(listOf("B001", "A001"), historyRows(h))
    }

    @Test
    fun historySearchMatchesQueueNumberPhoneOrCustomer() {
        val h = history()
        // Matching ignores case, so "a00" finds A001 and "PARKER" finds John Parker.
        search(h, R.id.edt_search, "a00")
        assertEquals(listOf("A001"), historyRows(h))
        search(h, R.id.edt_search, "602")
        assertEquals(listOf("B001"), historyRows(h))
        search(h, R.id.edt_search, "PARKER")
        assertEquals(listOf("A001"), historyRows(h))
        search(h, R.id.edt_search, "")
        pickFilters(h, 0)                                   // All picks every choice
        assertEquals(listOf("All", "Done", "Skipped", "Transferred"), chips(h))
        // The first deletion removes Skipped, which moves Transferred to position 2, and the
        // second deletion removes Transferred.
        repeat(2) { deleteChip(h, 2) }                      // All beside Done still stands for every status
        assertEquals(listOf("All", "Done"), chips(h))
        search(h, R.id.edt_search, "nok")
        assertEquals(listOf("B001"), historyRows(h))
        search(h, R.id.edt_search, "")
        deleteChip(h, 1)                                    // leaves the All chip alone: every status
        assertEquals(listOf("All"), chips(h))
        search(h, R.id.edt_search, "nok")
        assertEquals(listOf("B001"), historyRows(h))
    }

    @Test
    fun failedHistoryDetailLeavesFilterUsable() {
        val h = history()
        // With the session ended, the detail request fails.
        server.endSession("C01")                            // the token stops working: the detail request fails
        tapDetail(h, 0)
        // The test waits for isClick to clear, which marks the request as finished; the filter
        // button must still open its dialog after that.
        waitUntil("detail reply") { !h.isClick }
        click(h, R.id.btn_filter)
        assertTrue(shownDialog(R.id.recycler_filter) != null)
    }

    @Test
    fun appointmentsListTheCountersAppointmentQueuesWithSearch() {
        // The added ticket makes a second appointment, listed as A003 ahead of B002.
        server.addTicket("S01", "Mia Stone", dataValue = "0899990000", appointment = true, reserveTime = "09:00")
        val cq = checkIn()
        click(cq, R.id.btn_appointment)
        val a = next(cq, AppointmentActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.recyclerview_appointment)
        waitUntil("appointments") { list.adapter?.itemCount == 2 }
        assertEquals(listOf("A003", "B002"), texts(list, R.id.tv_queue_no))
        assertEquals(listOf("Mia Stone", "Kanya Wong"), texts(list, R.id.tv_customer_name))
        assertFalse(shown(a, R.id.ll_no_appointment))
        search(a, R.id.edt_search_appointment, "kanya")
        assertEquals(listOf("B002"), texts(list, R.id.tv_queue_no))
        search(a, R.id.edt_search_appointment, "0899")
        assertEquals(listOf("A003"), texts(list, R.id.tv_queue_no))
        search(a, R.id.edt_search_appointment, "b00")
        assertEquals(listOf("B002"), texts(list, R.id.tv_queue_no))
    }

    @Test
    fun noAppointmentsShowTheEmptyPanel() {
        // Once B002 is confirmed it is called first, so no appointment queue is left to list.
        server.confirmAppointment("Q0005")
        val cq = checkIn()
        assertEquals("B002", serve(cq))                     // the confirmed appointment is called first
        click(cq, R.id.btn_appointment)
        val a = next(cq, AppointmentActivity::class.java)
        waitUntil("appointments reply") {                   // the screen's progress dialog is gone
            // The item count stays 0 either way, so the test instead waits until no dialog is
            // showing whose ContextWrapper chain reaches this activity.
            ShadowDialog.getShownDialogs().none { d -> d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === a } }
        }
        assertEquals(0, a.findViewById<RecyclerView>(R.id.recyclerview_appointment).adapter!!.itemCount)
        assertTrue(shown(a, R.id.ll_no_appointment))
    }

    @Test
    fun queueAmountsCountWaitingAndAppointmentQueuesByPrefix() {
        val cq = checkIn()
        serve(cq)                                           // A001 served: A002 and B001 wait
        click(cq, R.id.btn_queue_total)
        val total = next(cq, QueueTotalActivity::class.java)
        val rows = total.findViewById<RecyclerView>(R.id.recyclerQueueTotal)
        waitUntil("queue amounts") { rows.adapter?.itemCount == 2 }
        // The title ends with the number of waiting queues, which is 2 once A001 is served.
        assertTrue(total.findViewById<TextView>(R.id.tv_queue_title_total).text.endsWith(" 2"))
        assertEquals(listOf("A", "B"), texts(rows, R.id.tv_counter_title))
        // Only the leading number of each row's count text is compared.
        assertEquals(listOf("1", "1"), texts(rows, R.id.tv_queue_total).map { it.substringBefore(' ') })
        assertEquals(listOf("Deposit and withdrawal"), texts(rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.recyclerQueueTotalType), R.id.tv_type))
        assertChipsStayPut(rows, R.id.recyclerQueueTotalType)

        click(cq, R.id.btn_alert)
        val appt = next(cq, QueueAppointmentActivity::class.java)
        val arows = appt.findViewById<RecyclerView>(R.id.recyclerQueueAppointment)
        waitUntil("appointment amounts") { arows.adapter?.itemCount == 2 }
        assertTrue(appt.findViewById<TextView>(R.id.tv_queue_appointment_total_title).text.endsWith(" 1"))
        assertEquals(listOf("0", "1"), texts(arows, R.id.tv_queue_appointment).map { it.substringBefore(' ') })
        assertEquals(listOf("Open an account"), texts(arows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.recyclerQueueAppointmentType), R.id.tv_type))
        assertChipsStayPut(arows, R.id.recyclerQueueAppointmentType)
    }

    /** Rows bound again (a refresh, or a scroll that reuses them) keep their chips where they were. */
    private fun assertChipsStayPut(rows: RecyclerView, chipsId: Int) {
        // The check takes the first row that has at least one chip, and records the left and top
        // of that row's first chip.
        val row = (0 until rows.adapter!!.itemCount).first { rowAt(rows, it).findViewById<RecyclerView>(chipsId).childCount > 0 }
        // The row is looked up again on every read, because a rebind may move the row to another
        // view.
        val chip = { rowAt(rows, row).findViewById<RecyclerView>(chipsId).getChildAt(0).let { listOf(it.left, it.top) } }
        val before = chip()
        // After each of two rebinds in a row, the chip must still be at the position it had at
        // first.
        repeat(2) {
            rows.adapter!!.notifyDataSetChanged()
            assertEquals(before, chip())
        }
    }

    @Test
    fun queueAmountsLeftBeforeTheReplyTouchNoDeadScreen() {
        val cq = checkIn()
        click(cq, R.id.btn_queue_total)
        // The screen is only created, which sends its request. Its reply is not handled until the
        // main looper is idled.
        val screen = Robolectric.buildActivity(QueueTotalActivity::class.java, started(cq, QueueTotalActivity::class.java)).create()
        val total = screen.get()
        // The title is saved before any reply arrives, so the test can check that the late reply
        // left it unchanged.
        val title = text(total, R.id.tv_queue_title_total)
        assertTrue(spinning(total))                         // the request is out, its reply not yet handled
        // The screen is destroyed first. Idling then delivers the reply: the spinner stops, but
        // the title and the empty list stay as they were.
        screen.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(spinning(total))
        assertEquals(title, text(total, R.id.tv_queue_title_total))
        assertEquals(0, total.findViewById<RecyclerView>(R.id.recyclerQueueTotal).adapter!!.itemCount)
    }

    @Test
    fun recommendedServicesFromStripAndSeeAll() {
        val cq = checkIn()
        val strip = cq.findViewById<RecyclerView>(R.id.recycler_recommend)
        waitUntil("recommend strip") { strip.adapter?.itemCount == 2 }
        // Tapping row 0 of the strip on the call-queue screen opens the detail for Mobile banking.
        tapRow(strip, 0)
        val fromStrip = next(cq, RecommendDetailActivity::class.java)
        assertEquals("Mobile banking", fromStrip.findViewById<TextView>(R.id.tv_title).text.toString())

        // The see-all list shows the same two services in the same order as the strip.
        click(cq, R.id.tv_recommend)
        val all = next(cq, RecommendActivity::class.java)
        val list = all.findViewById<RecyclerView>(R.id.recyclerRecommend)
        assertEquals(listOf("Mobile banking", "Fixed deposit"), texts(list, R.id.tv_title))
        tapRow(list, 1)
        val detail = next(all, RecommendDetailActivity::class.java)
        assertEquals("Fixed deposit", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.tv_detail).text.startsWith("12-month fixed deposit"))
    }
}
