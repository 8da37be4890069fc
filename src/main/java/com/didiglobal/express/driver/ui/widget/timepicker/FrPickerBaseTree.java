/*
 * This picker draws its wheels from a tree: nodes holds the roots, and the chosen node's pointList
 * on each level supplies the next wheel, so a wheel's items depend on the choices to its left.
 * setPickerNodes fixes the tree and sets columnCount to the deepest path. buildWheels creates one
 * wheel per column, replays pending selections, draws everything through updateColumns and sets
 * initialized. After that, each wheel scroll goes through setColumnIndex, which realigns the later
 * columns to the new branch and redraws. buildColumns is the single walk from the roots along an
 * index path, and getColumns, getSelectedData and getSelectedIndexes all build on it.
 */
package com.didiglobal.express.driver.ui.widget.timepicker;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.didi.sdk.view.picker.IPickerData;
import com.didi.sdk.view.picker.PickerDataNode;
import com.didiglobal.express.driver.R;

import java.util.ArrayList;
import java.util.List;

abstract class FrPickerBaseTree<T extends IPickerData> extends FrPickerBase<T> {

    public List<PickerDataNode<T>> nodes;


    @Override
    public List<T> getSelectedData() {
        // Only columns reachable along the current path contribute, so the list can be shorter
        // than columnCount.
        List<Entry<T>> entryList = getColumns();
        List<T> dataList = new ArrayList<>();

        for (int i = 0; i < entryList.size(); i++) {
            Entry<T> entry = entryList.get(i);
            dataList.add(entry.values.get(selectedIndexes[i]));
        }
        return dataList;
    }

    @Override
    public int[] getSelectedIndexes() {
        List<Entry<T>> entryList = getColumns();
        int[] indexes = new int[entryList.size()];
        for (int i = 0; i < entryList.size(); i++) {
            indexes[i] = entryList.get(i).index;
        }
        return indexes;
    }

    /**
     * Returns the first node whose getSimpleData string equals the item's, or -1 when the list is
     * null or nothing matches.
     */
    public final int indexOfData(List<PickerDataNode<T>> nodeList, T data) {
        if (nodeList == null) {
            return -1;
        }
        for (int i = 0; i < nodeList.size(); i++) {
            PickerDataNode<T> node = nodeList.get(i);
            if (node.data.getSimpleData().equals(data.getSimpleData())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * A negative column yields an empty list; a column past the deepest built one yields that
     * deepest column's items, because the loop keeps the last entry it reached.
     */
    public List<T> getColumnData(int column) {
        List<Entry<T>> entryList = getColumns();
        Entry<T> entry = null;
        for (int i = 0; i <= column; i++) {
            if (i < entryList.size()) {
                entry = entryList.get(i);
            }
        }
        return entry != null ? entry.values : new ArrayList<T>();
    }

    /**
     * An out-of-range column or index is ignored without any change or redraw.
     */
    public void setColumnIndex(int column, int index) {

        // Built before the index is written, so later entries still show the old branch; their
        // selected items are the values to look for in the new branch.
        List<Entry<T>> entryList = getColumns();

        if (column < 0 || column >= entryList.size() || index < 0 || index >= entryList.get(column).values.size()) {
            return;
        }

        selectedIndexes[column] = index;

        // following columns keep their value where the new branch has it, otherwise reset to the first item
        boolean sample = false;
        // Each later column keeps its old item if the new branch has an item with the same simple
        // data string. After the first column that cannot keep its item, all deeper columns drop
        // to index 0.
        for (int i = column + 1; i < columnCount; i++) {
            if (!sample) {
                boolean matched = false;
                if (entryList.size() > i) {
                    T value = entryList.get(i).values.get(selectedIndexes[i]);
                    // Holds the indexes of columns 0..i, with the earlier columns already updated;
                    // e.g. switching column 0 and checking column 1 builds the path [newIndex0,
                    // oldIndex1] to reach the new branch's column 1.
                    int[] searchIndexes = new int[i + 1];
                    System.arraycopy(selectedIndexes, 0, searchIndexes, 0, searchIndexes.length);
                    List<Entry<T>> searchEntries = buildColumns(searchIndexes);
                    // A shorter result means the new branch has no column i, so nothing can be
                    // matched there.
                    if (searchEntries.size() == searchIndexes.length) {
                        Entry<T> ei = searchEntries.get(i);
                        int newIndex = ei.indexOfValue(value);
                        if (newIndex >= 0) {
                            matched = true;
                            selectedIndexes[i] = newIndex;
                        }
                    }
                }
                if (!matched) {
                    sample = true;
                    selectedIndexes[i] = 0;
                }
            } else {
                selectedIndexes[i] = 0;
            }
        }
        updateColumns(buildColumns(selectedIndexes));
    }

    public final void computeColumnCount(List<PickerDataNode<T>> nodes) {
        computeDepth(nodes, 0);
    }

    /**
     * Records the deepest path length; e.g. roots whose children have no children give depth 2. A
     * null node throws IllegalArgumentException.
     */
    public final void computeDepth(List<PickerDataNode<T>> nodes, int depth){
        if (nodes == null || nodes.isEmpty()) {
            // columnCount only ever grows here, so it ends as the maximum depth over all leaves.
            columnCount = depth > columnCount ? depth : columnCount;
            return;
        }
        depth++;
        for (PickerDataNode<T> node : nodes) {
            if (node == null) {
                throw new IllegalArgumentException();
            }

            computeDepth(node.pointList, depth);
        }
    }

    /**
     * Walks from the roots and adds one entry per level. E.g. roots [A, B], where B has children
     * [x, y], and indexes [1, 0] give [A, B] at index 1 and then [x, y] at index 0.
     */
    public final List<Entry<T>> buildColumns(int[] pickerIndexes) {
        List<Entry<T>> columns = new ArrayList<>();
        List<PickerDataNode<T>> curData = nodes;
        for (int i = 0; i < Math.min(columnCount, pickerIndexes.length); i++) {
            if (curData == null || curData.isEmpty()) {
                break;
            }

            int index = pickerIndexes[i];

            List<T> dataList = new ArrayList<>();
            for (PickerDataNode<T> node : curData) {
                dataList.add(node.data);
            }

            Entry<T> entry = new Entry<>();
            entry.values = dataList;
            entry.index = index;
            columns.add(entry);
            // An index past the end still yields its entry, but no deeper column follows.
            if (index < curData.size()) {
                curData = curData.get(index).pointList;
            } else {
                curData = null;
            }
        }
        return columns;
    }

    /**
     * Wheels past the built path are cleared; the visible items and indexes are then reported
     * through onSelectionChanged.
     */
    public final void updateColumns(List<Entry<T>> entryList) {
        List<T> results = new ArrayList<>();
        int[] resultIndexes = new int[entryList.size()];
        for (int i = 0; i < columnCount; i++) {
            if (i < entryList.size()) {
                pickerViews[i].updateDisplayedValues(entryList.get(i).getValueArray());
                pickerViews[i].setValue(entryList.get(i).index);
                pickerViews[i].refreshDisplay();

                results.add(entryList.get(i).values.get(entryList.get(i).index));

                resultIndexes[i] = entryList.get(i).index;
            } else {
                pickerViews[i].clearValues();
            }
        }

        onSelectionChanged(results, resultIndexes);
    }

    public void setPickerNodes(List<PickerDataNode<T>> nodes) {
        // Only the first non-null tree is taken; later calls keep the existing nodes, column count
        // and selection.
        if (this.nodes == null && nodes != null) {
            computeColumnCount(nodes);
            this.nodes = nodes;
            selectedIndexes = new int[columnCount];
        }
    }

    @Override
    public void initView() {
        super.initView();

    }

    /**
     * Each index goes through setColumnIndex in order, so each step may reset later columns before
     * their own index is applied, and each step redraws.
     */
    public void applyIndexes(int[] indexes) {
        for (int i = 0; i < indexes.length; i++) {
            setColumnIndex(i, indexes[i]);
        }
    }

    @Override
    public void setSelectedIndexes(int... indexes) {
        // Selections made after the wheels are built are dropped; use setColumnIndex instead.
        if (initialized) {
            return;
        }
        List<PickerDataNode<T>> curData = nodes;
        if (curData == null) {
            // Without a tree the indexes, even null, are kept as pending and replayed by
            // buildWheels.
            pendingIndexes = indexes;
            return;
        }
        if (indexes == null) {
            return;
        }

        for (int i = 0; i < Math.min(columnCount, indexes.length); i++) {
            if (curData == null || curData.isEmpty()) {
                break;
            }

            int index = indexes[i];
            // Stops at the first index outside its level; the earlier columns keep their new
            // values.
            if (index < 0 || index >= curData.size()) {
                return;
            }
            selectedIndexes[i] = indexes[i];
            curData = curData.get(index).pointList;
        }
    }

    @Override
    public void setSelectedData(T... dataList) {
        if (initialized) {
            return;
        }
        List<PickerDataNode<T>> curData = nodes;
        if (curData == null) {
            pendingData = dataList;
            return;
        }
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < Math.min(columnCount, dataList.length); i++) {
            if (curData == null || curData.isEmpty()) {
                break;
            }

            T data = dataList[i];

            // Matched by simple data string, the same way as the index path; it stops at the first
            // item that is not found.
            int index = indexOfData(curData, data);
            if (index >= 0) {
                selectedIndexes[i] = index;
            } else {
                break;
            }

            curData = curData.get(index).pointList;

        }
    }

    public final List<Entry<T>> getColumns() {
        return buildColumns(selectedIndexes);
    }

    /**
     * Must run after setPickerNodes for any wheel to exist; initialized is set even when there is
     * no tree.
     */
    public void buildWheels() {
        if (nodes != null) {
            pickerViews = new FrNumberPickerView[columnCount];
            for (int i = 0; i < columnCount; i++) {
                pickerViews[i] = (FrNumberPickerView) LayoutInflater.from(getContext()).inflate(R.layout.fr_picker_wheel, pickerContainer, false);
                pickerContainer.addView(pickerViews[i]);

                final int column = i;

                pickerViews[i].setOnValueChangedListener(new FrNumberPickerView.OnValueChangeListener() {
                    @Override
                    public void onValueChange(FrNumberPickerView picker, int oldVal, int newVal) {
                        // Scroll events that arrive while the picker is not added are ignored.
                        if (isAdded()) {
                            setColumnIndex(column, newVal);
                            if (resultRealTime) {
                                getResult();
                            }
                        }
                    }
                });
            }

            // style is applied last, so every value it sets overrides innerStyle.
            applyStyle(innerStyle);
            applyStyle(style);

            if (!initialized) {
                // Data is applied before indexes, so pending indexes win for any column that both
                // set.
                setSelectedData(pendingData);
                setSelectedIndexes(pendingIndexes);
                setColumnsVisibility(pendingVisibility,pendingVisibleColumns);
            }
            updateColumns(getColumns());
        }
        initialized = true;
    }

    /**
     * One wheel's worth of data: the items of one level of the current branch and the selected
     * position among them.
     */
    public static class Entry<T extends IPickerData> {
        @NonNull
        public List<T> values;

        public int index;

        /**
         * Returns -1 when no item has the same simple data string.
         */
        public int indexOfValue(T data) {
            return getValueStrings().indexOf(data.getSimpleData());
        }

        @NonNull
        public String[] getValueArray() {
            return getValueStrings().toArray(new String[0]);
        }

        @NonNull
        public List<String> getValueStrings() {
            List<String> strings = new ArrayList<>();
            for (T value : values) {
                strings.add(value.getSimpleData());
            }
            return strings;
        }
    }
}
