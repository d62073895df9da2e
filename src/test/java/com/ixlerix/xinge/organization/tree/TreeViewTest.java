package com.ixlerix.xinge.organization.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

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
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Expanded to level 1: the root and its two departments; "Sales east" is still folded.
        assertEquals(3, tree.getCount());
        CheckableNode root = (CheckableNode) tree.getItemAtPosition(0);
        assertEquals("Acme", root.getTitle());
        assertEquals(2, root.getChildren().size());

        int sales = -1;
        for (int i = 0; i < tree.getCount(); i++) {
            if ("Sales".equals(((CheckableNode) tree.getItemAtPosition(i)).getTitle())) sales = i;
        }
        View row = tree.getAdapter().getView(sales, null, parent);
        tree.performItemClick(row, sales, sales);
        assertEquals(4, tree.getCount());
        CheckableNode east = (CheckableNode) tree.getItemAtPosition(sales + 1);
        assertEquals("5", east.getValue());
        assertSame(tree.getItemAtPosition(sales), east.getParent());

        // Ticking the row's box checks that node; it is the one the move screen reads.
        View eastRow = tree.getAdapter().getView(sales + 1, null, parent);
        CheckBox box = findCheckBox(eastRow);
        box.performClick();
        assertTrue(east.isChecked());
        assertEquals(Arrays.asList(east), tree.get());

        tree.performItemClick(row, sales, sales);
        assertEquals(3, tree.getCount());
    }

    private static CheckBox findCheckBox(View row) {
        android.view.ViewGroup group = (android.view.ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CheckBox) return (CheckBox) group.getChildAt(i);
        }
        throw new AssertionError("no check box in the row");
    }
}
