/*
 * Records finger strokes as paths and redraws all of them in order on every invalidate. Each
 * stroke gets its own Paint when ACTION_DOWN arrives, so setPaintColor and setPaintStrokeWidth
 * change only strokes started afterwards, and undo never recolours old lines. undo and redo move
 * the newest stroke between strokes and undoneStrokes like two stacks. A new stroke or clear
 * empties the redo stack.
 */
package com.valmetec.mydrawing.cumstomView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The drawing canvas. Each finger stroke is kept with the colour and width it was drawn with.
 */
class DrawerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private class Stroke(val path: Path, val paint: Paint)

    private val strokes = ArrayList<Stroke>()
    private val undoneStrokes = ArrayList<Stroke>()
    private var paintColor = Color.BLACK
    private var paintStrokeWidth = 10

    fun setPaintColor(color: Int) {
        paintColor = color
    }

    fun setPaintStrokeWidth(width: Int) {
        paintStrokeWidth = width
    }

    fun undo() {
        if (strokes.isNotEmpty()) {
            // Moves the newest stroke to the redo stack: with strokes A, B, C, undo leaves A, B
            // drawn, and redo brings C back on top.
            undoneStrokes.add(strokes.removeAt(strokes.size - 1))
            invalidate()
        }
    }

    fun redo() {
        if (undoneStrokes.isNotEmpty()) {
            strokes.add(undoneStrokes.removeAt(undoneStrokes.size - 1))
            invalidate()
        }
    }

    fun clear() {
        strokes.clear()
        undoneStrokes.clear()
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Compares event.action, not actionMasked, so second-finger pointer actions fall into else
        // and the event is not consumed.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A fresh Paint per stroke freezes the current colour and width for this stroke
                // only.
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = paintColor
                paint.strokeWidth = paintStrokeWidth.toFloat()
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeJoin = Paint.Join.ROUND
                val path = Path()
                path.moveTo(event.x, event.y)
                strokes.add(Stroke(path, paint))
                // A new stroke starts a new history, so what was undone can no longer come back.
                undoneStrokes.clear()
            }
            // Only each event's final position is joined with a straight segment, and batched
            // intermediate points are not added.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> strokes.last().path.lineTo(event.x, event.y)
            else -> return false
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (stroke in strokes) {
            canvas.drawPath(stroke.path, stroke.paint)
        }
    }
}
