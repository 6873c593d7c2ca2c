package com.elvovia.games;

import android.widget.ImageView;

import com.elvovia.games.model.FieldItem;
import com.elvovia.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shuffles the board; diamonds ("D") and bricks ("#") keep their cell indices across every
 * rebuild, and nothing runs while the game is stopped.
 */
class BoardShuffler implements Runnable {
    final EngineTimerTask task;

    BoardShuffler(EngineTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Engine engine = task.engine;
        if (!engine.gameStopped) {
            int i = 0;
            ArrayList arraylist = new ArrayList();
            ArrayList arraylist1 = new ArrayList();
            int j = 0;
            // Remember where diamonds and bricks are, they keep their place on the new field
            do {
                if (j >= engine.rows) {
                    break;
                }
                for (i = 0; i < engine.columns; i++) {
                    // Cells are stored row by row. With 8 columns, row 2 column 3 is index 8*2+3 =
                    // 19.
                    int i1 = (engine.columns * j) + i;
                    FieldItem fielditem = (FieldItem) engine.cells.get(i1);
                    if (fielditem.label.equals("D")) {
                        arraylist.add(Integer.valueOf(i1));
                    }
                    if (fielditem.label.equals("#")) {
                        arraylist1.add(Integer.valueOf(i1));
                    }
                }

                j++;
            } while (true);
            // Indices are collected before clearing, because the reload replaces every cell's
            // label.
            engine.cells.clear();
            engine.loadCellsFromField(false);
            Iterator iterator1 = arraylist.iterator();
            do {
                if (!iterator1.hasNext()) {
                    break;
                }
                // Each kept diamond gets its old animation cleared, then level 150 and the ruby
                // image. cellImage is set on the engine before its image is loaded into the view.
                Integer integer = (Integer) iterator1.next();
                ((FieldItem) engine.cells.get(integer.intValue())).view.clearAnimation();
                engine.cellImage = "drawable/ruby_icon";
                ((FieldItem) engine.cells.get(integer.intValue())).level = 150;
                ((FieldItem) engine.cells.get(integer.intValue())).label = "D";
                ((FieldItem) engine.cells.get(integer.intValue())).subtitle = engine.cellImage;
                ((FieldItem) engine.cells.get(integer.intValue())).title = "v";
                ((FieldItem) engine.cells.get(integer.intValue())).view = engine.loadCellImage((ImageView) ((FieldItem) engine.cells.get(integer.intValue())).view, engine.cellImage);
            } while (true);
            Iterator iterator = arraylist1.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                // Bricks are restored the same way, with level 350 and the brick image.
                Integer integer1 = (Integer) iterator.next();
                ((FieldItem) engine.cells.get(integer1.intValue())).view.clearAnimation();
                engine.cellImage = "drawable/brick";
                ((FieldItem) engine.cells.get(integer1.intValue())).level = 350;
                ((FieldItem) engine.cells.get(integer1.intValue())).label = "#";
                ((FieldItem) engine.cells.get(integer1.intValue())).subtitle = engine.cellImage;
                ((FieldItem) engine.cells.get(integer1.intValue())).title = "v";
                ((FieldItem) engine.cells.get(integer1.intValue())).view = engine.loadCellImage((ImageView) ((FieldItem) engine.cells.get(integer1.intValue())).view, engine.cellImage);
            } while (true);
            // Counts are taken after the kept cells are restored, so they see the final layout.
            int k = engine.countVerticalLines(false);
            int l = engine.countHorizontalLines(false);
            int i2 = engine.countHorizontalOptions();
            int j2 = engine.countVerticalOptions();
            Logger.log(engine.TAG, (new StringBuilder()).append("FIELD >>> options: ").append(i2).append("/").append(j2).append(", connected symbols= ").append(k).append("/").append(l).toString());
            // Build a new field until no lines are already connected and at least one move is possible
            while (k > 2 || l > 2 || (i2 == 0 && j2 == 0)) {
                // Every regenerated field overwrites the kept cells again, so they are restored
                // and recounted on each pass.
                engine.loadCellsFromField(false);
                Iterator iterator2 = arraylist.iterator();
                do {
                    if (!iterator2.hasNext()) {
                        break;
                    }
                    Integer integer2 = (Integer) iterator2.next();
                    ((FieldItem) engine.cells.get(integer2.intValue())).view.clearAnimation();
                    engine.cellImage = "drawable/ruby_icon";
                    ((FieldItem) engine.cells.get(integer2.intValue())).level = 150;
                    ((FieldItem) engine.cells.get(integer2.intValue())).label = "D";
                    ((FieldItem) engine.cells.get(integer2.intValue())).subtitle = engine.cellImage;
                    ((FieldItem) engine.cells.get(integer2.intValue())).title = "v";
                    ((FieldItem) engine.cells.get(integer2.intValue())).view = engine.loadCellImage((ImageView) ((FieldItem) engine.cells.get(integer2.intValue())).view, engine.cellImage);
                } while (true);
                Iterator iterator3 = arraylist1.iterator();
                do {
                    if (!iterator3.hasNext()) {
                        break;
                    }
                    Integer integer3 = (Integer) iterator3.next();
                    ((FieldItem) engine.cells.get(integer3.intValue())).view.clearAnimation();
                    engine.cellImage = "drawable/brick";
                    ((FieldItem) engine.cells.get(integer3.intValue())).level = 350;
                    ((FieldItem) engine.cells.get(integer3.intValue())).label = "#";
                    ((FieldItem) engine.cells.get(integer3.intValue())).subtitle = engine.cellImage;
                    ((FieldItem) engine.cells.get(integer3.intValue())).title = "v";
                    ((FieldItem) engine.cells.get(integer3.intValue())).view = engine.loadCellImage((ImageView) ((FieldItem) engine.cells.get(integer3.intValue())).view, engine.cellImage);
                } while (true);
                k = engine.countVerticalLines(false);
                l = engine.countHorizontalLines(false);
                i2 = engine.countHorizontalOptions();
                j2 = engine.countVerticalOptions();
                Logger.log(engine.TAG, (new StringBuilder()).append("FIELD >>> options: ").append(i2).append("/").append(j2).append(", connected symbols= ").append(k).append("/").append(l).toString());
            }

            // This is reached only once a layout has no run longer than two and at least one
            // horizontal or vertical option.
            engine.startFieldCheck(true);
        } else {
            Logger.log(engine.TAG, "[GAME STOPPED]");
        }
    }
}
