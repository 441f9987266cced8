/*
 * Draws the explored map as boxes joined by lines, centred on the player's current room, and lets
 * the user drag to pan. onDraw walks the room graph twice from the current room, first drawing
 * every passage and then every room box, so the boxes cover the line ends. clearVisits resets the
 * visited flags between passes because each walk uses them to stop at rooms it has already
 * reached. Each room's position is the sum of the exit offsets along the first path that reaches
 * it. Dragging changes offsetX and offsetY, which shift the start point, and setMap swaps the map
 * and redraws.
 */
package nz.co.drasadex.horror.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import presenter.Direction;
import presenter.RoomLink;
import presenter.MapBuilder;
import presenter.Room;

public class MapView extends View
{
    private Paint paint;
    private MapBuilder currentMap;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int textSize;
    private int labelPadding;
    private int offsetX;
    private int offsetY;
    private float lastX;
    private float lastY;
    private boolean isDragging;

    /**
     * The result is truncated to whole pixels; at density 1.5, 14dp gives 21px and 70dp gives
     * 105px.
     */
    public static int dpToPx(Context context, float dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void initDimensions(Context context)
    {
        textSize        = dpToPx(context, 14);
        verticalSpacing = dpToPx(context, 70);
        horizontalSpacing = dpToPx(context, 160);
        labelPadding = dpToPx(context, 10);
    }

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initDimensions(context);
    }

    /**
     * Depth-first: marks the room before following its exits so that cycles end, then draws a line
     * to each exit and recurses from that end point. North subtracts from y because screen y grows
     * downward. Each step is the spacing times the link distance, so an east link of distance 2
     * ends 320dp to the right.
     */
    private void drawPassages(Canvas canvas, Room room, int x, int y)
    {
        if(room.isVisited())
        {
            return;
        }
        room.setVisited(true);

        RoomLink exit = room.getExit(Direction.NORTH);
        if(exit != null)
        {
            canvas.drawLine(x, y, x, y-this.verticalSpacing*exit.getDistance(), paint);
            drawPassages(canvas,exit.getTarget(),x, y-this.verticalSpacing*exit.getDistance());
        }

        exit = room.getExit(Direction.SOUTH);
        if(exit != null)
        {
            canvas.drawLine(x, y, x, y+this.verticalSpacing*exit.getDistance(), paint);
            drawPassages(canvas,exit.getTarget(),x, y+this.verticalSpacing*exit.getDistance());
        }

        exit = room.getExit(Direction.EAST);
        if(exit != null)
        {
            canvas.drawLine(x, y, x+this.horizontalSpacing*exit.getDistance(), y, paint);
            drawPassages(canvas,exit.getTarget(),x+this.horizontalSpacing*exit.getDistance(), y);
        }

        exit = room.getExit(Direction.WEST);
        if(exit != null)
        {
            canvas.drawLine(x, y, x-this.horizontalSpacing*exit.getDistance(), y, paint);
            drawPassages(canvas,exit.getTarget(),x-this.horizontalSpacing*exit.getDistance(), y);
        }
    }

    /**
     * Box size follows the measured label plus labelPadding on every side; the current room is
     * filled dark grey and the others black, then each box is outlined and labelled in white.
     */
    private void drawRooms(Canvas canvas, Room room, int x, int y)
    {
        if(room.isVisited())
        {
            return;
        }

        // The name is shown only when isExplored() is true; every other room reads "???".
        String text = room.isExplored()?room.getName():"???";

        Rect bounds = new Rect();
        paint.getTextBounds(text,0, text.length(), bounds);

        int left = x-bounds.width()/2 - labelPadding;
        int right = x+bounds.width()/2 + labelPadding;
        int top = y-bounds.height()/2 - labelPadding;
        int bottom = y+bounds.height()/2 + labelPadding;

        paint.setColor((room == currentMap.getCurrent())? Color.DKGRAY:Color.BLACK);
        canvas.drawRect(left, top, right, bottom, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawText(text, x-bounds.width()/2, y+bounds.height()/2, paint);

        // Marked only after drawing, unlike drawPassages, but still before recursing, so a cycle
        // back to this room stops here.
        room.setVisited(true);

        RoomLink exit = room.getExit(Direction.NORTH);
        if(exit != null)
        {
            drawRooms(canvas,exit.getTarget(),x, y-this.verticalSpacing*exit.getDistance());
        }

        exit = room.getExit(Direction.SOUTH);
        if(exit != null)
        {
            drawRooms(canvas,exit.getTarget(),x, y+this.verticalSpacing*exit.getDistance());
        }

        exit = room.getExit(Direction.EAST);
        if(exit != null)
        {
            drawRooms(canvas,exit.getTarget(),x+this.horizontalSpacing*exit.getDistance(), y);
        }

        exit = room.getExit(Direction.WEST);
        if(exit != null)
        {
            drawRooms(canvas,exit.getTarget(),x-this.horizontalSpacing*exit.getDistance(), y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Created on the first draw and reused after that; textSize was already set in the
        // constructor.
        if(paint == null)
        {
            paint = new Paint();
            paint.setTextSize(textSize);
        }

        paint.setColor(Color.BLACK);
        canvas.drawPaint(paint);

        if(currentMap != null)
        {
            currentMap.clearVisits();
            paint.setColor(Color.WHITE);
            // The current room sits at the view centre minus the pan offset.
            drawPassages(canvas, currentMap.getCurrent(), getWidth() / 2 -offsetX, getHeight() / 2 -offsetY);
            currentMap.clearVisits();
            drawRooms(canvas, currentMap.getCurrent(), getWidth() / 2 -offsetX, getHeight() / 2 -offsetY);
        }
    }

    /**
     * Dragging moves the map with the finger: a move 50px to the right lowers offsetX by 50, so
     * the room is drawn 50px further right. lastX and lastY update on every event, so the first
     * move is measured from the touch-down point. Returning true consumes the gesture, which keeps
     * later move events coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            isDragging = true;
        }
        else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            isDragging = false;
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE && isDragging)
        {
            offsetX -= event.getX() - lastX;
            offsetY -= event.getY() - lastY;
            invalidate();
        }

        lastX = event.getX();
        lastY = event.getY();

        return true;
    }

    public void setMap(MapBuilder map)
    {
        this.currentMap = map;
        invalidate();
    }
}
