/*
 * Each setContentView override runs the framework version first and then initInjectedView, so the
 * views exist before lookup. initInjectedView scans only the fields declared in the runtime class
 * itself, not its superclasses. For each @ViewInject field it stores findViewById of the annotated
 * id and, when click names a method, sets a listener that calls that method by reflection.
 */
package net.tsz.afinal;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Base activity: after setContentView, every field marked with @ViewInject gets the view of its id,
 * and a click method named in the annotation is wired to that view.
 */
public abstract class FinalActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initInjectedView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initInjectedView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initInjectedView();
    }

    private void initInjectedView() {
        for (Field field : getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                // A field that already holds a value is skipped entirely, so a second
                // setContentView neither rebinds it nor sets its click listener again.
                if (field.get(this) != null) {
                    continue;
                }
                View view = findViewById(inject.id());
                // An id missing from the layout stores null and sets no click handler.
                field.set(this, view);
                if (view != null && inject.click().length() > 0) {
                    // getMethod finds only public methods, inherited ones included; a missing name
                    // throws and is rethrown below with the field's name.
                    final Method method = getClass().getMethod(inject.click(), View.class);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(FinalActivity.this, v);
                            } catch (Exception e) {
                                // Exceptions thrown by the handler arrive wrapped by reflection
                                // and are rethrown unchecked.
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                throw new RuntimeException("cannot inject " + field.getName(), e);
            }
        }
    }
}
