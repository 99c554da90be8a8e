/*
 * Keeps a linear history of snapshots from one target, with a cursor at the state currently shown.
 * Saving drops any redo tail and appends a snapshot, while undo and redo move the cursor and
 * restore the snapshot there. The lock serializes these three calls.
 */
package com.syvoria.guibuilder.ui;

import java.util.ArrayList;

public class Undoer {
    private final Integer syncLock = 0;

    public interface Undoable {
        Object getSnapshot();

        void restoreSnapshot(Object snapshot);
    }

    private ArrayList<Object> undoStack = new ArrayList<Object>();
    private int undoStackCurrentIndex = -1; // no undo possible
    Undoable target;

    public Undoer(Undoable target) {
        this.target = target;
    }

    public void saveSnapshot() {
        synchronized (syncLock) {
            saveSnapshotNoSync();
        }
    }

    private void saveSnapshotNoSync() {
        // Example: with stack A, B, C at index 1 after one undo, saving D drops C, giving A, B, D
        // at index 2.
        if (redoPossible()) {
            // a new snapshot invalidates all snapshots after it in the undoStack
            undoStack.subList(undoStackCurrentIndex + 1, undoStack.size()).clear();
        }
        undoStack.add(target.getSnapshot());
        undoStackCurrentIndex++;
        printUndoStack();
    }

    public void undo() {
        synchronized (syncLock) {
            // Undo never moves below index 0, so the first saved snapshot, such as the one reset
            // stores, acts as the base state.
            if (undoStackCurrentIndex > 0) {
                undoStackCurrentIndex--;
                target.restoreSnapshot(undoStack.get(undoStackCurrentIndex));
                printUndoStack();
            }
        }
    }

    private boolean redoPossible() {
        return undoStackCurrentIndex < undoStack.size() - 1;
    }

    public void redo() {
        synchronized (syncLock) {
            if (!undoStack.isEmpty() && redoPossible()) {
                undoStackCurrentIndex++;
                target.restoreSnapshot(undoStack.get(undoStackCurrentIndex));
                printUndoStack();
            }
        }
    }

    private void printUndoStack() {
    }

    public void reset() {
        undoStack = new ArrayList<Object>();
        undoStackCurrentIndex = -1;
        saveSnapshot();
    }
}
