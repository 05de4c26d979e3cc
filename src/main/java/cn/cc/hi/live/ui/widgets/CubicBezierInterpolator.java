/*
 * Maps animation progress through a cubic Bézier curve whose end points are fixed at (0,0) and
 * (1,1), shaped by two control points as in CSS cubic-bezier. getInterpolation first finds the
 * curve parameter t whose x value equals the input, using a few Newton steps in solveCurveX. It
 * then evaluates the y polynomial at that t. Both polynomials share the coefficient helpers, which
 * are fed either the x or the y control values.
 */
package cn.cc.hi.live.ui.widgets;

import android.view.animation.Interpolator;

/**
 * 实现 CSS 中的 cubic-bezier 动画曲线
 */
public class CubicBezierInterpolator implements Interpolator {

    private final float x1;

    private final float y1;

    private final float x2;

    private final float y2;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        // When each control point has equal x and y, both lie on the diagonal and the curve is the
        // line y = x, so the input is returned unchanged.
        if (x1 == y1 && x2 == y2) { // linear
            return input;
        }
        float x = solveCurveX(input);
        float y = sampleCurve(x, y1, y2);
        return y;
    }

    float solveCurveX(float x) {
        // The input itself is the first guess for t, refined by at most four Newton steps.
        float t2 = x;
        float derivative;
        // Newton's method: solve f(t) - x = 0
        for (int i = 0; i < 4; i++) {
            derivative = sampleCurveDerivative(t2, x1, x2);
            // A zero slope would divide by zero, so the current guess is returned as it stands.
            if (derivative == 0.0) {
                return t2;
            }
            t2 -= (sampleCurve(t2, x1, x2) - x) / derivative;
        }
        return t2;
    }

    /**
     * f(t)=ax3+bx2+cx
     */
    float sampleCurve(float t, float s1, float s2) {
        // Horner form of a·t³ + b·t² + c·t; for control values 0.25 and 0.75 this gives a = 2.5, b
        // = 0.75, c = 0.75.
        return ((coefficientA(s1, s2) * t + coefficientB(s1, s2)) * t + coefficientC(s1)) * t;
    }

    /**
     * f'(t)=3ax2+2bx+c
     */
    float sampleCurveDerivative(float t, float s1, float s2) {
        return (float) ((3.0 * coefficientA(s1, s2)) * t * t + (2.0 * coefficientB(s1, s2)) * t + coefficientC(s1));
    }

    float coefficientC(float s1) {
        return (float) (3.0 * s1);
    }

    float coefficientB(float s1, float s2) {
        return (float) (3.0 * s2 - 6.0 * s1);
    }

    float coefficientA(float s1, float s2) {
        return (float) (1.0 - 3.0 * s2 + 3.0 * s1);
    }
}
