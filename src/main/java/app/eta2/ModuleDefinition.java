/*
 * Declares the bindings of one Koin module: run on a Module, it adds ten single-instance
 * definitions, each tying a service class to the INSTANCE of a factory lambda in this package.
 * Nothing is built here. Each factory's invoke runs later, when its class is first resolved, and
 * looks up its own dependencies at that point. So the order of the blocks below does not set
 * construction order, and a definition may rely on another wherever that one is added.
 * TimetableModules hands this lambda to the Koin DSL, which calls invoke with the new Module.
 */
package app.eta2;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KClass;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;

import org.koin.core.module.Module;
import org.koin.core.module.ModuleKt;

import org.koin.core.qualifier.Qualifier;

/**
 * A raw Function1 so the Koin DSL can call it with a Module. The single INSTANCE is what gets
 * passed in.
 */
final class ModuleDefinition extends Lambda implements Function1 {
    public static final ModuleDefinition INSTANCE = new ModuleDefinition();

    ModuleDefinition() {
        super(1);
    }

    /**
     * Each block repeats the same steps: fresh options, the root scope as scope qualifier, an
     * empty list of secondary types and the KClass key. It then builds a Kind.Single
     * BeanDefinition with the factory and adds it to the module's definition set.
     */
    public final void defineDependencies(Module $this$module2) {
        Intrinsics.checkNotNullParameter($this$module2, "$this$module");
        BusStationRepositoryFactory busStationRepositoryFactory = BusStationRepositoryFactory.INSTANCE;
        // Both flags are false: this definition may not override an existing one, and it is not
        // created when Koin starts, only on first lookup.
        Options options4 = $this$module2.makeOptions(false, false);
        Definitions definitions = Definitions.INSTANCE;
        // The root scope qualifier, so the one instance lives for the whole Koin application
        // rather than a narrower scope.
        Qualifier qual = $this$module2.getRootScope();
        // There are no secondary types, so the instance can be fetched only as its own class, not
        // by a supertype.
        List parameters = CollectionsKt.emptyList();
        KClass clazz = Reflection.getOrCreateKotlinClass(CalleNorService.class);
        // The eighth argument is an empty property set.
        BeanDefinition BeanDefinition = new BeanDefinition(qual, clazz, null, busStationRepositoryFactory, Kind.Single, parameters, options4, new Properties(new HashMap<>()));
        // Koin keys definitions by class, qualifier and scope. With override off, a second
        // definition for the same class in this set is rejected.
        ModuleKt.addDefinition($this$module2.getDefinitions(), BeanDefinition);
        // SubwayRoutesRepository is built by SubwayRoutesRepositoryFactory.
        SubwayRoutesRepositoryFactory subwayRoutesRepositoryFactory = SubwayRoutesRepositoryFactory.INSTANCE;
        Options options = $this$module2.makeOptions(false, false);
        Qualifier qual2 = $this$module2.getRootScope();
        List parameters2 = CollectionsKt.emptyList();
        KClass clazz2 = Reflection.getOrCreateKotlinClass(SubwayRoutesRepository.class);
        BeanDefinition BeanDefinition2 = new BeanDefinition(qual2, clazz2, null, subwayRoutesRepositoryFactory, Kind.Single, parameters2, options, new Properties(new HashMap<>()));
        ModuleKt.addDefinition($this$module2.getDefinitions(), BeanDefinition2);
        // EtaRepository is built by SubwayStationRepositoryFactory.
        SubwayStationRepositoryFactory subwayStationRepositoryFactory = SubwayStationRepositoryFactory.INSTANCE;
        Options options2 = $this$module2.makeOptions(false, false);
        Qualifier qual3 = $this$module2.getRootScope();
        List parameters3 = CollectionsKt.emptyList();
        KClass clazz3 = Reflection.getOrCreateKotlinClass(EtaRepository.class);
        BeanDefinition BeanDefinition3 = new BeanDefinition(qual3, clazz3, null, subwayStationRepositoryFactory, Kind.Single, parameters3, options2, new Properties(new HashMap<>()));
        ModuleKt.addDefinition($this$module2.getDefinitions(), BeanDefinition3);
        // StaticTimeTableService is built by SubwayRouteRepositoryFactory.
        SubwayRouteRepositoryFactory subwayRouteRepositoryFactory = SubwayRouteRepositoryFactory.INSTANCE;
        Options options3 = $this$module2.makeOptions(false, false);
        Qualifier qual4 = $this$module2.getRootScope();
        List parameters4 = CollectionsKt.emptyList();
        KClass clazz4 = Reflection.getOrCreateKotlinClass(StaticTimeTableService.class);
        BeanDefinition BeanDefinition4 = new BeanDefinition(qual4, clazz4, null, subwayRouteRepositoryFactory, Kind.Single, parameters4, options3, new Properties(new HashMap<>()));
        ModuleKt.addDefinition($this$module2.getDefinitions(), BeanDefinition4);
        // AuthService is built by SharedPrefsRepositoryFactory. The FavoriteSync, AppInfoService
        // and MessageSync factories all receive this one cached instance.
        SharedPrefsRepositoryFactory sharedPrefsRepositoryFactory = SharedPrefsRepositoryFactory.INSTANCE;
        Options options5 = $this$module2.makeOptions(false, false);
        Qualifier qual5 = $this$module2.getRootScope();
        List parameters5 = CollectionsKt.emptyList();
        KClass clazz5 = Reflection.getOrCreateKotlinClass(AuthService.class);
        BeanDefinition BeanDefinition5 = new BeanDefinition(qual5, clazz5, null, sharedPrefsRepositoryFactory, Kind.Single, parameters5, options5, new Properties(new HashMap<>()));
        ModuleKt.addDefinition($this$module2.getDefinitions(), BeanDefinition5);
        // FavoriteSync is built by TimetableViewModelFactory.
        TimetableViewModelFactory timetableViewModelFactory = TimetableViewModelFactory.INSTANCE;
        Options options6 = $this$module2.makeOptions(false, false);
        Qualifier qual6 = $this$module2.getRootScope();
        List parameters6 = CollectionsKt.emptyList();
        KClass clazz6 = Reflection.getOrCreateKotlinClass(FavoriteSync.class);
        BeanDefinition BeanDefinition6 = new BeanDefinition(qual6, clazz6, null, timetableViewModelFactory, Kind.Single, parameters6, options6, new Properties(new HashMap<>()));
        ModuleKt.addDefinition($this$module2.getDefinitions(), BeanDefinition6);
        // AppInfoService is built by AppRepositoryFactory.
        AppRepositoryFactory appRepositoryFactory = AppRepositoryFactory.INSTANCE;
        Options options7 = $this$module2.makeOptions(false, false);
        Qualifier qual7 = $this$module2.getRootScope();
        List parameters7 = CollectionsKt.emptyList();
        KClass clazz7 = Reflection.getOrCreateKotlinClass(AppInfoService.class);
        BeanDefinition BeanDefinition7 = new BeanDefinition(qual7, clazz7, null, appRepositoryFactory, Kind.Single, parameters7, options7, new Properties(new HashMap<>()));
        ModuleKt.addDefinition($this$module2.getDefinitions(), BeanDefinition7);
        // MessageSync is built by TimetableRepositoryFactory.
        TimetableRepositoryFactory timetableRepositoryFactory = TimetableRepositoryFactory.INSTANCE;
        Options options8 = $this$module2.makeOptions(false, false);
        Qualifier qual8 = $this$module2.getRootScope();
        List parameters8 = CollectionsKt.emptyList();
        KClass clazz8 = Reflection.getOrCreateKotlinClass(MessageSync.class);
        BeanDefinition BeanDefinition8 = new BeanDefinition(qual8, clazz8, null, timetableRepositoryFactory, Kind.Single, parameters8, options8, new Properties(new HashMap<>()));
        ModuleKt.addDefinition($this$module2.getDefinitions(), BeanDefinition8);
        // FileDownloader is built by SchedulerFactory from RemoteContentApi alone.
        SchedulerFactory schedulerFactory = SchedulerFactory.INSTANCE;
        Options options9 = $this$module2.makeOptions(false, false);
        Qualifier qual9 = $this$module2.getRootScope();
        List parameters9 = CollectionsKt.emptyList();
        KClass clazz9 = Reflection.getOrCreateKotlinClass(FileDownloader.class);
        BeanDefinition BeanDefinition9 = new BeanDefinition(qual9, clazz9, null, schedulerFactory, Kind.Single, parameters9, options9, new Properties(new HashMap<>()));
        ModuleKt.addDefinition($this$module2.getDefinitions(), BeanDefinition9);
        // StringService, the last of the ten, is built by StringServiceFactory.
        StringServiceFactory stringServiceFactory2 = StringServiceFactory.INSTANCE;
        Options options10 = $this$module2.makeOptions(false, false);
        Qualifier qual10 = $this$module2.getRootScope();
        List parameters10 = CollectionsKt.emptyList();
        KClass clazz10 = Reflection.getOrCreateKotlinClass(StringService.class);
        BeanDefinition BeanDefinition10 = new BeanDefinition(qual10, clazz10, null, stringServiceFactory2, Kind.Single, parameters10, options10, new Properties(new HashMap<>()));
        ModuleKt.addDefinition($this$module2.getDefinitions(), BeanDefinition10);
    }

    /**
     * The entry point the Koin DSL calls. It casts the argument to Module, so anything else throws
     * ClassCastException, fills it, and returns Unit because Function1 must return a value.
     */
    @Override 
    public Object invoke(Object obj) {
        defineDependencies((Module) obj);
        return Unit.INSTANCE;
    }
}
