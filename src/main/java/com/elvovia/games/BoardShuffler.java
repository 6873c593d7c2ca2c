/*
 * Rebuilds the game field on the UI thread while keeping diamond ("D") and brick ("#") cells at
 * their indices. It first scans the rows×columns grid and records the index of each diamond and
 * brick, then clears engine.cells and reloads it from the field. The recorded cells get back their
 * label, level, title "v", image path and image, and the engine's line and option counts are then
 * checked. The field is rebuilt and the kept cells restored again until no line count exceeds 2
 * and a horizontal or vertical option exists. Finally startFieldCheck(true) runs.
 */
package com.elvovia.games;

import android.widget.ImageView;

import com.elvovia.games.model.FieldItem;
import com.elvovia.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

class BoardShuffler implements Runnable {
    /**
     * Supplies the engine; run reads only the engine field of this task.
     */
    final EngineTimerTask task;

    BoardShuffler(EngineTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Engine engine = task.engine;
        // When the game is stopped, the field is left untouched and only a log line is written.
        if (!engine.gameStopped) {
            int column = 0;
            ArrayList diamonds = new ArrayList();
            ArrayList bricks = new ArrayList();
            int row = 0;
            // Remember where diamonds and bricks are, they keep their place on the new field
            do {
                if (row >= engine.rows) {
                    break;
                }
                for (column = 0; column < engine.columns; column++) {
                    // Cells are stored row by row: in a 7-column field, row 2 and column 3 give
                    // index 7*2+3 = 17.
                    int index = (engine.columns * row) + column;
                    FieldItem cell = (FieldItem) engine.cells.get(index);
                    // A label can't equal both "D" and "#", so each index lands in at most one of
                    // the two lists.
                    if (cell.label.equals("D")) {
                        diamonds.add(index);
                    }
                    if (cell.label.equals("#")) {
                        bricks.add(index);
                    }
                }

                row++;
            } while (true);
            // The recorded indices are used on the reloaded list, so it must hold at least as many
            // cells as before.
            engine.cells.clear();
            engine.loadCellsFromField(false);
            // Diamonds and bricks have separate index sets, so restoring diamonds first doesn't
            // change any brick cell.
            Iterator iterator1 = diamonds.iterator();
            do {
                if (!iterator1.hasNext()) {
                    break;
                }
                // Each kept diamond gets its old animation cleared, then level 150 and the ruby
                // image. cellImage is set on the engine before its image is loaded into the view.
                Integer index = (Integer) iterator1.next();
                ((FieldItem) engine.cells.get(index)).view.clearAnimation();
                engine.cellImage = "drawable/ruby_icon";
                ((FieldItem) engine.cells.get(index)).level = 150;
                ((FieldItem) engine.cells.get(index)).label = "D";
                ((FieldItem) engine.cells.get(index)).subtitle = engine.cellImage;
                ((FieldItem) engine.cells.get(index)).title = "v";
                ((FieldItem) engine.cells.get(index)).view = engine.loadCellImage((ImageView) ((FieldItem) engine.cells.get(index)).view, engine.cellImage);
            } while (true);
            Iterator iterator = bricks.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                Integer index = (Integer) iterator.next();
                ((FieldItem) engine.cells.get(index)).view.clearAnimation();
                // After this loop engine.cellImage is left at the brick path whenever at least one
                // brick was kept.
                engine.cellImage = "drawable/brick";
                ((FieldItem) engine.cells.get(index)).level = 350;
                ((FieldItem) engine.cells.get(index)).label = "#";
                ((FieldItem) engine.cells.get(index)).subtitle = engine.cellImage;
                ((FieldItem) engine.cells.get(index)).title = "v";
                ((FieldItem) engine.cells.get(index)).view = engine.loadCellImage((ImageView) ((FieldItem) engine.cells.get(index)).view, engine.cellImage);
            } while (true);
            // These counts pass false, while GameCycleTick passes true to the same two line
            // counts.
            int maxV = engine.countVerticalLines(false);
            int maxH = engine.countHorizontalLines(false);
            int optionsH = engine.countHorizontalOptions();
            int optionsV = engine.countVerticalOptions();
            Logger.log(Engine.TAG, "FIELD >>> options: " + optionsH + "/" + optionsV + ", connected symbols= " + maxV + "/" + maxH);
            // Build a new field until no lines are already connected and at least one move is possible
            while (maxV > 2 || maxH > 2 || (optionsH == 0 && optionsV == 0)) {
                // The kept cells are restored after each reload, just as after the first build.
                engine.loadCellsFromField(false);
                Iterator iterator2 = diamonds.iterator();
                do {
                    if (!iterator2.hasNext()) {
                        break;
                    }
                    Integer index = (Integer) iterator2.next();
                    ((FieldItem) engine.cells.get(index)).view.clearAnimation();
                    engine.cellImage = "drawable/ruby_icon";
                    ((FieldItem) engine.cells.get(index)).level = 150;
                    ((FieldItem) engine.cells.get(index)).label = "D";
                    ((FieldItem) engine.cells.get(index)).subtitle = engine.cellImage;
                    ((FieldItem) engine.cells.get(index)).title = "v";
                    ((FieldItem) engine.cells.get(index)).view = engine.loadCellImage((ImageView) ((FieldItem) engine.cells.get(index)).view, engine.cellImage);
                } while (true);
                Iterator iterator3 = bricks.iterator();
                do {
                    if (!iterator3.hasNext()) {
                        break;
                    }
                    Integer index = (Integer) iterator3.next();
                    ((FieldItem) engine.cells.get(index)).view.clearAnimation();
                    engine.cellImage = "drawable/brick";
                    ((FieldItem) engine.cells.get(index)).level = 350;
                    ((FieldItem) engine.cells.get(index)).label = "#";
                    ((FieldItem) engine.cells.get(index)).subtitle = engine.cellImage;
                    ((FieldItem) engine.cells.get(index)).title = "v";
                    ((FieldItem) engine.cells.get(index)).view = engine.loadCellImage((ImageView) ((FieldItem) engine.cells.get(index)).view, engine.cellImage);
                } while (true);
                // Counts are taken after the restore, so the loop test sees the field with its
                // diamonds and bricks back in place.
                maxV = engine.countVerticalLines(false);
                maxH = engine.countHorizontalLines(false);
                optionsH = engine.countHorizontalOptions();
                optionsV = engine.countVerticalOptions();
                Logger.log(Engine.TAG, "FIELD >>> options: " + optionsH + "/" + optionsV + ", connected symbols= " + maxV + "/" + maxH);
            }

            // Reached once the loop test fails: counts 2/2 with optionsH 1 end the rebuild, while
            // counts 3/0, or options 0/0, force another.
            engine.startFieldCheck(true);
        } else {
            Logger.log(Engine.TAG, "[GAME STOPPED]");
        }
    }
}
