/*
 * Turns touch input on a bound view into action events for the pipeline. The current edit type
 * selects one generator; each accepted touch goes to it with the shape map, and a non-empty result
 * is either output downstream or, when flagged as an edit, handed back to the view for text
 * re-editing. Text changes take a separate path: the view reports them to a text generator built
 * once in the constructor, whose listener outputs any non-null event. Switching edit type first
 * drains the old generator through destroy() before creating a new one. Touches are ignored until
 * touch is enabled.
 */
package com.ss.video.byteboard.pipeline.touch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.ss.video.byteboard.constant.WhiteBoardDefine;
import com.ss.video.byteboard.model.action.ClearAction;
import com.ss.video.byteboard.model.event.ActionsNodeEvent;
import com.ss.video.byteboard.pipeline.Node;
import com.ss.video.byteboard.pipeline.PipeLineContext;
import com.ss.video.byteboard.pipeline.touch.generate.ArrowActionGenerator;
import com.ss.video.byteboard.pipeline.touch.generate.CircleActionGenerator;
import com.ss.video.byteboard.pipeline.touch.generate.EraseActionGenerator;
import com.ss.video.byteboard.pipeline.touch.generate.IActionGenerator;
import com.ss.video.byteboard.pipeline.touch.generate.LaserPenActionGenerator;
import com.ss.video.byteboard.pipeline.touch.generate.LineActionGenerator;
import com.ss.video.byteboard.pipeline.touch.generate.PenActionGenerator;
import com.ss.video.byteboard.pipeline.touch.generate.RectActionGenerator;
import com.ss.video.byteboard.pipeline.touch.generate.SelectActionGenerator;
import com.ss.video.byteboard.pipeline.touch.generate.TextActionGenerator;
import com.ss.video.byteboard.pipeline.touch.view.TouchView;

import java.util.HashMap;

public class TouchNode extends Node<ActionsNodeEvent> {
    private PipeLineContext pipeLineContext;
    /**
     * Starts false, so every touch is dropped until setTouchEnable(true) is called.
     */
    private boolean isTouchEnable = false;
    private TouchView touchView;
    private WhiteBoardDefine.EditType editType;
    private IActionGenerator actionGenerator;
    /**
     * While true, every touch except ACTION_DOWN is rejected; the next accepted event clears it.
     */
    private boolean isRequestNewDownAction = false;
    private MotionEvent lastEvent = null;
    private TextActionGenerator textActionGenerator;
    private HashMap<String, String> shapes;

    public TouchNode(PipeLineContext pipeLineContext) {
        this.pipeLineContext = pipeLineContext;
        this.textActionGenerator = new TextActionGenerator();
        // Text events bypass the touch listener and reach the pipeline only through this callback;
        // null events are dropped.
        textActionGenerator.setListener(event -> {
            if (event != null) {
                output(event);
            }
        });
    }

    public void setShapes(HashMap<String, String> shapes) {
        this.shapes = shapes;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindTouchView(TouchView view) {
        // Detaches both listeners from the previously bound view so it stops feeding this node;
        // passing null unbinds completely.
        if (touchView != null) {
            touchView.setOnTouchListener(null);
            touchView.setOnTextChangedListener(null);
        }
        touchView = view;
        if (touchView != null) {
            touchView.setOnTouchListener(onTouchListener);
            touchView.setOnTextChangedListener(textActionGenerator);
            // Applies the stored enable state and edit type, so a view bound after setTouchEnable
            // or setEditType starts in sync.
            touchView.setTouchEnable(isTouchEnable);
            if (editType != null) {
                touchView.setEditType(editType);
            }
        }
    }

    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed for the view system.
            if (!isTouchEnable || v == null) {
                return false;
            }

            //需要新的down事件时，忽略其他事件
            if (isRequestNewDownAction && event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            isRequestNewDownAction = false;
            lastEvent = event;

            if (actionGenerator != null) {
                // With no generator yet, that is before setEditType, touches are accepted but
                // produce nothing.
                ActionsNodeEvent nodeEvent = actionGenerator.generate(v, event, shapes);
                if (nodeEvent != null && nodeEvent.actionList != null && nodeEvent.actionList.size() > 0) {
                    // Edit results are not output; only their first action is sent back to the
                    // view.
                    if (nodeEvent.isEdit) {
                        touchView.reEditText(nodeEvent.actionList.get(0));
                    } else {
                        output(nodeEvent);
                    }
                }
            }
            // Reported as consumed except in eraser mode, where false is returned even when an
            // erase action was just output.
            return editType != WhiteBoardDefine.EditType.ERASER;
        }
    };

    //主调必须设置，否则无法生成编辑数据
    public void setEditType(WhiteBoardDefine.EditType editType) {
        this.editType = editType;
        // 结束上一次模式产生的actionsNodeEvent
        if (actionGenerator != null) {
            // Lets the outgoing generator flush a pending event before it is replaced; null means
            // there is nothing to flush.
            ActionsNodeEvent nodeEvent = actionGenerator.destroy();
            if (nodeEvent != null) {
                output(nodeEvent);
            }
        }

        // An edit type with no case below leaves actionGenerator as it was.
        switch (editType) {
            case ERASER:
                actionGenerator = new EraseActionGenerator(pipeLineContext);
                break;
            case PEN:
                actionGenerator = new PenActionGenerator(pipeLineContext);
                break;
            case SHAPE_LINE:
                actionGenerator = new LineActionGenerator();
                break;
            case SHAPE_RECT:
                actionGenerator = new RectActionGenerator();
                break;
            case SHAPE_CIRCLE:
                actionGenerator = new CircleActionGenerator();
                break;
            case SHAPE_ARROW:
                actionGenerator = new ArrowActionGenerator();
                break;
            case SELECT:
                actionGenerator = new SelectActionGenerator(pipeLineContext);
                break;
            case LASER_PEN:
                actionGenerator = new LaserPenActionGenerator(pipeLineContext);
                break;
        }
        // Stored even with no view bound, so bindTouchView can apply it later.
        if (touchView != null) {
            touchView.setEditType(editType);
        }
    }

    //主调调用，影响产生数据
    public void setTouchEnable(boolean touchEnable) {
        // Stored even with no view bound, so bindTouchView can apply it later.
        isTouchEnable = touchEnable;
        if (touchView != null) {
            touchView.setTouchEnable(touchEnable);
        }
    }

    //清空页面
    public void localClearPage() {
        //构造一个清除当前页用户内容的事件
        output(new ActionsNodeEvent(new ClearAction()));
    }

}
