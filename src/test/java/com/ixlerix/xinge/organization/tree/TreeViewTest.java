package com.ixlerix.xinge.organization.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The department tree that the move-member screen picks a target group from. */
@RunWith(RobolectricTestRunner.class)
public class TreeViewTest {

    @Test
    public void departmentsFormATreeThatExpandsByTapAndReportsTheCheckedGroup() {
        // A child listed before its parent, as the flat group list may come in any order.
        List<TreeItem> items = new ArrayList<TreeItem>(Arrays.asList(
                new TreeItem("2", "5", "Sales east", "5", -1),
                new TreeItem("0", "1", "Acme", "1", -1),
                new TreeItem("1", "2", "Sales", "2", -1),
                new TreeItem("1", "3", "Support", "3", -1)));
        TreeView tree = new TreeView(RuntimeEnvironment.getApplication(), items);
        // shown on a screen, as the move screen shows it, so its rows are drawn and tapped as a user does
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(tree);

        // Expanded to level 1: the root and its two departments; "Sales east" is still folded.
        assertEquals(3, tree.getCount());
        CheckableNode root = (CheckableNode) tree.getItemAtPosition(0);
        assertEquals("Acme", root.getTitle());
        assertEquals(2, root.getChildren().size());

        int sales = -1;
        for (int i = 0; i < tree.getCount(); i++) {
            if ("Sales".equals(((CheckableNode) tree.getItemAtPosition(i)).getTitle())) sales = i;
        }
        tapRow(tree, sales, "Sales");
        assertEquals(4, tree.getCount());
        CheckableNode east = (CheckableNode) tree.getItemAtPosition(sales + 1);
        assertEquals("5", east.getValue());
        assertSame(tree.getItemAtPosition(sales), east.getParent());

        // Ticking the row's box checks that node; it is the one the move screen reads.
        CheckBox box = findCheckBox(drawn(tree, sales + 1, "Sales east"));
        // The tree builds its rows in code: the box stands beside the title, reading no word of its own.
        com.ixlerix.xinge.login.Screens.tap(box, null);
        assertTrue(east.isChecked());
        assertEquals(Arrays.asList(east), tree.get());

        tapRow(tree, sales, "Sales");
        assertEquals(3, tree.getCount());
    }

    /** The drawn row at this position, which must read title. */
    private static View drawn(TreeView tree, int position, String title) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View row = tree.getChildAt(position - tree.getFirstVisiblePosition());
        android.widget.TextView text = (android.widget.TextView) ((android.view.ViewGroup) row).getChildAt(2);
        assertEquals(title, text.getText().toString());
        return row;
    }

    /** Taps the drawn row at this position through Screens.tap; the tree takes the tap as its item click. */
    private static void tapRow(TreeView tree, int position, String title) {
        View row = drawn(tree, position, title);
        com.ixlerix.xinge.login.Screens.tap(row, title);
        tree.performItemClick(row, position, position);
    }

    private static CheckBox findCheckBox(View row) {
        android.view.ViewGroup group = (android.view.ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CheckBox) return (CheckBox) group.getChildAt(i);
        }
        throw new AssertionError("no check box in the row");
    }
}
