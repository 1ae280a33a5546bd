/*
 * Checks view recycling in the group details grid. A cell view built for one position is passed
 * back to getView for another position, and its delete badge, avatar and label must be reset to
 * match the new position.
 */
package com.zalrilix.v2.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrilix.lifenumber.R;
import com.zalrilix.model.ContactModel;
import com.zalrilix.v2.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 群组详情的成员格（MessageGroupDetailsAdapter）：张三、李四、王五、加人、删人 */
public class MessageGroupDetailsAdapterTest extends ServerTest {

	GridView members(String me) throws Exception {
		logIn(me);
		ContactModel group = GroupsTest.tour(server);
		MessageGroupDetailsAct details = Robolectric.buildActivity(MessageGroupDetailsAct.class,
				new Intent().putExtra("contact", group)).setup().get();
		GridView grid = (GridView) details.findViewById(R.id.group_grid);
		// The grid's adapter is set asynchronously after the screen opens, so members() waits for
		// it before returning.
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	/** 删人状态下，李四带删除标记的格重用于我自己、加人、删人时没有删除标记与李四的名字，加人、删人格写着它们做什么 */
	@Test
	public void aRecycledMemberCellLeavesItsDeleteBadge() throws Exception {
		GridView grid = members("13800000001");
		// Clicking cell 4, the delete cell, puts the grid into delete mode, in which member cells
		// show the badge.
		grid.performItemClick(null, 4, 4);
		for (int cell : new int[] { 0, 3, 4 }) {
			// A fresh member view is built on each pass, because the previous pass already
			// recycled the old one into another cell.
			View liSi = grid.getAdapter().getView(1, null, grid);
			assertEquals(View.VISIBLE, liSi.findViewById(R.id.image_del).getVisibility());
			grid.getAdapter().getView(cell, liSi, grid);
			assertEquals(View.GONE, liSi.findViewById(R.id.image_del).getVisibility());
			assertEquals(cell == 0 ? "张三" : cell == 3 ? "添加成员" : "删除", ((TextView) liSi.findViewById(R.id.nick_name)).getText().toString());
		}
	}

	/** 不是群主时删人格不显示；它重用于成员时头像显示 */
	@Test
	public void aMemberCellRecycledFromTheHiddenLastCellShowsItsAvatar() throws Exception {
		GridView grid = members("13800000002");
		// For a non-owner, cell 4 is hidden through its image; when it is recycled into member 1
		// the image must show again.
		View cell = grid.getAdapter().getView(4, null, grid);
		assertEquals(View.GONE, cell.findViewById(R.id.image).getVisibility());
		grid.getAdapter().getView(1, cell, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.image).getVisibility());
	}
}
