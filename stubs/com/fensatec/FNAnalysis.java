// Stand-in for the SDK core (not this module's code): creates the registered analysis providers
// and sends them its events.
package com.fensatec;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class FNAnalysis {
    public interface Factory {
        BaseAnalysisProvider create(Context ctx);
    }

    private final List<Factory> factories = new ArrayList<>();
    private final List<BaseAnalysisProvider> providers = new ArrayList<>();

    public void addAnalysisFactory(Factory factory) {
        factories.add(factory);
    }

    void createProviders(Context ctx) {
        for (Factory factory : factories) {
            providers.add(factory.create(ctx));
        }
    }

    /** Sends one event to every provider. */
    public void dispatch(Consumer<BaseAnalysisProvider> event) {
        providers.forEach(event);
    }
}
