/*
 * Runs the packing orderers on a Save's published cells and copies the chosen result into one new
 * sheet. tryOrder sets up an orderer with border, power-of-two flags and size limits, feeds it
 * each cell's size, and runs it. order() then picks an orderer by method, reads its size for the
 * sheet, and moves every placed cell by the border. An orderer reports success by returning null
 * from getProblem.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.app.atlas.order.BackOrderer;
import hu.solmelia.app.atlas.order.CellOrderer;
import hu.solmelia.app.atlas.order.GreedOrderer;
import hu.solmelia.app.atlas.order.OrderCell;
import hu.solmelia.base.shell.Calc;

public class SheetOrderer {
    Save save;

    SheetOrderer(Save s) {
        save = s;
    }

    boolean order() {
        CellOrderer orderer = null;
        // In AUTO mode both orderers run. If both succeed, the higher fill rate wins and a tie
        // goes to the back orderer. If only one succeeds it is used, and if both fail both
        // problems are printed and false is returned.
        if (save.order.method == OrderSettings.Method.AUTO.ordinal()) {
            CellOrderer greed = new GreedOrderer();
            tryOrder(greed);
            String gp = greed.getProblem();
            CellOrderer back = new BackOrderer();
            tryOrder(back);
            String bp = back.getProblem();
            if (gp == null && bp == null) {
                if (greed.getFillrate() > back.getFillrate()) {
                    orderer = greed;
                } else {
                    orderer = back;
                }
            } else if (gp == null) {
                orderer = greed;
            } else if (bp == null) {
                orderer = back;
            } else {
                System.out.println(bp + " back ");
                System.out.println(gp + " greed ");
                return false;
            }
        } else if (save.order.method == OrderSettings.Method.BACK.ordinal()) {
            orderer = new BackOrderer();
            tryOrder(orderer);
        } else if (save.order.method == OrderSettings.Method.GREED.ordinal()) {
            orderer = new GreedOrderer();
            tryOrder(orderer);
        }

        String problem = orderer.getProblem();
        if (orderer.getProblem() == null) {
            Sheet s = save.newSheet();
            // The border is added on both sides of the width, but with power2 set the height is
            // used as the orderer returned it.
            s.ordered.width = orderer.getWidth() + save.order.border * 2;
            if (save.order.power2) {
                s.ordered.height = orderer.getHeight();
            } else {
                s.ordered.height = orderer.getHeight() + save.order.border * 2;
            }

            for (OrderCell cell : orderer.order) {
                Cell c = (Cell)cell.content;
                // Orderer coordinates are offset by the border to get sheet coordinates.
                c.setSheetPosition(cell.x + save.order.border, cell.y + save.order.border);
                c.sheetIndex = s.index;
            }
            return true;
        }
        System.out.println(problem + " : " + orderer.getClass());
        return false;
    }

    void tryOrder(CellOrderer orderer) {

        orderer.setBorder(save.order.border);
        orderer.setPower2(save.order.power2, save.order.ypad2);
        // With power2 set, a zero maximum falls back to settings.pageMax. The width is then passed
        // through Calc.next2, and the height is too when ypad2 is set. Without power2, the limits
        // are passed unchanged, zeros included.
        if (save.order.power2) {
            int maxx = save.order.maxx;
            if (maxx == 0) maxx = save.settings.pageMax;
            int maxy = save.order.maxy;
            if (maxy == 0) maxy = save.settings.pageMax;
            if (save.order.ypad2) {
                orderer.setLimit(Calc.next2(maxx), Calc.next2(maxy));
            } else {
                orderer.setLimit(Calc.next2(maxx), maxy);
            }
        } else {
            orderer.setLimit(save.order.maxx, save.order.maxy);
        }
        orderer.clear();
        for (Cell c : save.cells.getList()) {
            if (c.nopub) continue;
            // Adding the gap to both dimensions reserves that spacing to the right of and below
            // each cell.
            orderer.add(c.getWidth() + save.order.gap, c.getHeight() + save.order.gap, c);
        }
        orderer.order();
    }
}
