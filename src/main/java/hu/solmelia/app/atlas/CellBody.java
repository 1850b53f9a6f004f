/*
 * Holds a cell's pixel array with its hot spot, plus an anchor used while the hot spot is being
 * dragged: anchorHot records the current offset and moveHot applies a delta to that record, so
 * anchorHot has to come first. braceWrite and braceRead use a six-entry list of width, height,
 * storage method, pixel bytes, dx and dy; the bytes are zipped or raw depending on the global save
 * setting. A ProgressReport found in the list's local slot receives sizes as the pixels pass
 * through.
 */
package hu.solmelia.app.atlas;

import hu.solmelia.app.base.ProgressReport;
import hu.solmelia.base.brace.Bracer;
import hu.solmelia.base.brace.ReadList;
import hu.solmelia.base.brace.WriteList;
import hu.solmelia.base.io.Loading;
import hu.solmelia.base.shell.Args;
import hu.solmelia.pix.DirectArray;
import hu.solmelia.pix.DirectArrayAt;

import java.awt.Point;
import java.awt.image.BufferedImage;

// class to have a different serialisation schema
public class CellBody implements Bracer.Able
{
    Point anchor = new Point();
    public DirectArrayAt body;

    @Override
    public String toString()
    {
        return "[" + body.width + "x" + body.height + "]";
    }
    
    /**
     * A DirectArrayAt is kept as the same object, not copied; any other DirectArray is wrapped in
     * a new DirectArrayAt.
     */
    public CellBody(DirectArray pixels)
    {
        if (pixels instanceof DirectArrayAt)
        {
            body = (DirectArrayAt) pixels;
        }
        else
        {
            body = new DirectArrayAt(pixels);
        }
    }
    

    public CellBody()
    {
        body = new DirectArrayAt();
    }


    public CellBody(int xs, int ys)
    {
        body = new DirectArrayAt(xs, ys);
    }

    void anchorHot()
    {
        anchor.x = body.dx;
        anchor.y = body.dy;
    }


    /**
     * Offsets from the anchor rather than the current dx, so repeated drag events carrying the
     * total movement don't add up: anchor (3,4) with moveHot(2,-1) twice still gives (5,3).
     */
    void moveHot(int dx, int dy)
    {
        body.dx = anchor.x + dx;
        body.dy = anchor.y + dy;
    }

    void setBody(BufferedImage img)
    {
        body.setSize(img.getWidth(), img.getHeight());
        // Copies the ARGB pixels row by row, with body.width as the scan length.
        img.getRGB(0, 0, body.width, body.height, body.getArray(), 0, body.width);
    }


    @Override
    public void braceWrite(WriteList to) throws Exception
    {
        ProgressReport progress = ProgressReport.adapter;

        Object local = to.getLocal();
        if (local instanceof ProgressReport)
        {
            progress = (ProgressReport) local;
        }
     
        to.add(body.getWidth());
        to.add(body.getHeight());
        String method = Main.global().save.filebody;
        // Writing reports the pixel count, while braceRead reports the byte length.
        progress.report(body.size());
        to.add(method);
        byte[] bytes;
        if ("zip".equals(method))
        {
            bytes = Loading.zipIntArray(body.getArray());
        }
        else
        if ("plain".equals(method))
        {
            bytes = Loading.getBytes(body.getArray());
        }
        else
        {
            // Width, height and method are already in the list when this throws.
            throw new Exception("Unknown pixel storage method: " + method);
        }
        to.add(bytes);
        to.add(body.dx);
        to.add(body.dy);
    }


    @Override
    public void braceRead(ReadList list) throws Exception
    {
        ProgressReport progress = ProgressReport.adapter;

        Object local = list.getLocal();
        if (local instanceof ProgressReport)
        {
            progress = (ProgressReport) local;
        }
     
        int xs = Args.getInt(list.get(0));
        int ys = Args.getInt(list.get(1));
        String method = Args.getString(list.get(2));
        byte[] bytes = (byte[]) list.get(3);
        progress.report(bytes.length);
        int[] ints;
        if ("plain".equals(method))
        {
            ints = Loading.getInts(bytes);
        }
        else
        if ("zip".equals(method))
        {
            ints = Loading.unzipIntArray(bytes);
        }
        else
        {
            throw new Exception("Unknown pixel storage method: " + method);
        }

        // A new DirectArrayAt replaces the old one, so Cell.getImage rebuilds its cache; the
        // anchor is not restored.
        body = new DirectArrayAt(xs, ys, ints);
        body.dx = Args.getInt(list.get(4));
        body.dy = Args.getInt(list.get(5));
    }
}
