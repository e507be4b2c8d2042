package com.dallera.crackedmyscreen;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Round colour menu. A tap on the main button opens a ring of sub items around it and shows the
 * close icon; another tap closes it. A tap on sub item i, numbered in the order of the addSubMenu
 * calls, closes the menu and calls OnMenuSelectedListener.onMenuSelected(i).
 */
public class ActivityColor extends ViewGroup {
    private ImageView mainButton;
    private int openIconRes;
    private int closeIconRes;
    private final List<ImageView> subMenus = new ArrayList<>();
    private OnMenuSelectedListener onMenuSelectedListener;
    private boolean opened;

    public ActivityColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityColor setMainMenu(int color, int openIconRes, int closeIconRes) {
        this.openIconRes = openIconRes;
        this.closeIconRes = closeIconRes;
        mainButton = addCircle(color, openIconRes);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu(!opened);
            }
        });
        return this;
    }

    public ActivityColor addSubMenu(int color, int iconRes) {
        final int position = subMenus.size();
        ImageView subMenu = addCircle(color, iconRes);
        subMenu.setVisibility(GONE);
        subMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
                if (onMenuSelectedListener != null) {
                    onMenuSelectedListener.onMenuSelected(position);
                }
            }
        });
        subMenus.add(subMenu);
        return this;
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener onMenuSelectedListener) {
        this.onMenuSelectedListener = onMenuSelectedListener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void closeMenu() {
        showMenu(false);
    }

    private void showMenu(boolean open) {
        opened = open;
        mainButton.setImageResource(open ? closeIconRes : openIconRes);
        for (ImageView subMenu : subMenus) {
            subMenu.setVisibility(open ? VISIBLE : GONE);
        }
    }

    private ImageView addCircle(int color, int iconRes) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        ImageView button = new ImageView(getContext());
        button.setBackground(circle);
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(button);
        return button;
    }

    /**
     * Every button is a quarter of the view's smaller side across.
     */
    private int buttonSize() {
        return Math.min(getMeasuredWidth(), getMeasuredHeight()) / 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int spec = MeasureSpec.makeMeasureSpec(buttonSize(), MeasureSpec.EXACTLY);
        measureChildren(spec, spec);
    }

    /**
     * The main button stands in the middle and the sub items evenly on a ring around it, the first
     * one to the right.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int size = buttonSize();
        int centerX = (right - left) / 2;
        int centerY = (bottom - top) / 2;
        int ring = (Math.min(right - left, bottom - top) - size) / 2;
        mainButton.layout(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);
        for (int i = 0; i < subMenus.size(); i++) {
            double angle = 2 * Math.PI * i / subMenus.size();
            int x = centerX + (int) Math.round(ring * Math.cos(angle));
            int y = centerY + (int) Math.round(ring * Math.sin(angle));
            subMenus.get(i).layout(x - size / 2, y - size / 2, x + size / 2, y + size / 2);
        }
    }
}
