package jp.co.aldedor.smilestand.fragment

import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.iid.zzae
import com.kochava.tracker.Util
import io.realm.`Realm$1$2`
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import jp.co.aldedor.smilestand.AppContext
import jp.co.aldedor.smilestand.databinding.FragmentPointManagementBinding
import jp.co.aldedor.smilestand.service.WalkSendService
import jp.co.aldedor.smilestand.util.DydoApiAccessUtil
import kotlin.NoWhenBranchMatchedException
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.`KTypeImpl$arguments$2`
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.impl.EnumEntrySyntheticClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.SimpleFunctionDescriptorImpl
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectKotlinClass
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaField
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.classId
import kotlin.reflect.jvm.internal.impl.load.java.JavaClassFinder
import kotlin.reflect.jvm.internal.impl.load.java.lazy.JavaResolverComponents
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassMemberScope
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.`LazyJavaClassMemberScope$enumEntryIndex$1`
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageScope
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.JavaTypeQualifiers
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.TypeEnhancementInfo
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.classId
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassDeserializer
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedAnnotations
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.sync.MutexImpl
import okhttp3.`Cache$1`
import okhttp3.Dispatcher
import okhttp3.Request
import org.spongycastle.math.raw.Nat
import timber.log.Timber

/**
 * Function1 whose behaviour is chosen by classId. fragmentActivity and sdf hold different types in
 * each branch, and every branch casts them (and the argument) to the types it expects, so a
 * mismatch throws ClassCastException.
 */
class StepDataLambda(val classId:Int, val fragmentActivity: Any?, val sdf: Any?): Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(it: Any?): Any? {
        return when(classId)
        {
            0->{
                val res=it as DataReadResponse
                val sf = sdf as SimpleDateFormat
                val reqTimeMap = LinkedHashMap<String, String>()
                // Buckets are read in order and LinkedHashMap keeps insertion order, so keys
                // follow bucket order. Keys are the formatted start time: two buckets whose starts
                // format to the same text share one key, and the later value wins.
                res.buckets.forEach { bucket ->
                    val s = bucket.getStartTime(TimeUnit.MILLISECONDS)
                    val e = bucket.getEndTime(TimeUnit.MILLISECONDS)
                    // first() throws on an empty data set, and a missing data set fails here too.
                    // The catch records "0", so every bucket still gets an entry.
                    try {
                        val sc =
                            bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA).dataPoints.first()
                                .getValue(Field.FIELD_STEPS)
                        Timber.d("${sf.format(Date(s))} - ${sf.format(Date(e))} : $sc")
                        reqTimeMap[sf.format(Date(s))] = sc.toString()

                    } catch (ex: Exception) {
                        Timber.d("Exception${sf.format(Date(s))} - ${sf.format(Date(e))}")
                        reqTimeMap[sf.format(Date(s))] = "0"
                    }
                }

                // getWalkInfoData is skipped only when buckets were found but the fragment has no
                // context. With no buckets it is always called.
                if (reqTimeMap.isNotEmpty()) {
                    if ((fragmentActivity as WalkFragment).context != null) {
                        fragmentActivity.getWalkInfoData()
                    }
                } else {
                    (fragmentActivity as WalkFragment).getWalkInfoData()
                }
                Unit
            }
            1->{
                val res=it as DataReadResponse
                val sf = sdf as SimpleDateFormat
                val reqTimeMap = LinkedHashMap<String, String>()

                res.buckets.forEach { bucket ->
                    val s = bucket.getStartTime(TimeUnit.MILLISECONDS)
                    val e = bucket.getEndTime(TimeUnit.MILLISECONDS)
                    try {
                        val sc =
                            bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA).dataPoints.first()
                                .getValue(Field.FIELD_STEPS)
                        Timber.d("${sf.format(Date(s))} - ${sf.format(Date(e))} : $sc")
                        reqTimeMap[sf.format(Date(s))] = sc.toString()

                    } catch (ex: Exception) {
                        Timber.d("Exception${sf.format(Date(s))} - ${sf.format(Date(e))}")
                        reqTimeMap[sf.format(Date(s))] = "0"
                    }
                }

                if (reqTimeMap.isNotEmpty()) {
                    // requireContext throws when the fragment is detached, so the null context
                    // check has to come before it. Nothing is posted when no buckets came back.
                    if ((fragmentActivity as PointManagementFragment).context != null) {
                        DydoApiAccessUtil.postWalkAdd(
                            fragmentActivity.requireContext(),
                            reqTimeMap,
                            zzae(fragmentActivity)
                        )
                    }
                }
                Unit
            }
            2->{
                val res=it as DataReadResponse
                val sf = sdf as SimpleDateFormat
                val reqTimeMap = LinkedHashMap<String, String>()

                res.buckets.forEach { bucket ->
                    val s = bucket.getStartTime(TimeUnit.MILLISECONDS)
                    val e = bucket.getEndTime(TimeUnit.MILLISECONDS)
                    try {
                        val sc =
                            bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA).dataPoints.first()
                                .getValue(Field.FIELD_STEPS)
                        Timber.d("${sf.format(Date(s))} - ${sf.format(Date(e))} : $sc")
                        reqTimeMap[sf.format(Date(s))] = sc.toString()

                    } catch (ex: Exception) {
                        Timber.d("Exception${sf.format(Date(s))} - ${sf.format(Date(e))}")
                        reqTimeMap[sf.format(Date(s))] = "0"
                    }
                }

                // Nothing is sent when the response had no buckets.
                if (reqTimeMap.isNotEmpty()) {

                    WalkSendService.WalkSendConstraints
                    Timber.d("WalkSendService")
                    // サーバーに送信
                    val appContext = AppContext.instance
                        ?: throw RuntimeException("MyContext should be initialized!")
                    DydoApiAccessUtil.postWalkAdd(
                        appContext.applicationContext,
                        reqTimeMap,
                        Timber.Forest
                    )
                }
                Unit
            }
            3->{
                val name = it as Name
                val functionDescriptor = fragmentActivity as SimpleFunctionDescriptorImpl
                // When the descriptor's own name matches, only that descriptor is returned and no
                // search runs. Otherwise own methods come first, followed by those found in
                // supertypes.
                if (functionDescriptor.name == name) {
                    Util.listOf(functionDescriptor) as Collection<*>
                } else {
                    val scope = sdf as LazyJavaClassMemberScope
                    LazyJavaClassMemberScope.`_access$searchMethodsByNameWithoutBuiltinMagic`(scope, name)
                        .plus(LazyJavaClassMemberScope.`_access$searchMethodsInSupertypesWithoutBuiltinMagic`(scope, name))
                }
            }
            4->{
                val name = it as Name
                val scope = fragmentActivity as LazyJavaClassMemberScope
                // Names in the nested-class index are resolved through the class finder. Any other
                // name is tried as an enum entry, and null is returned when neither matches.
                val contains = (scope.nestedClassIndex.invoke() as Set<*>).contains(name)
                val builder = sdf as Request.Builder
                var descriptor: ClassDescriptor? = null
                if (!contains) {
                    val field = (scope.enumEntryIndex.invoke() as Map<*, *>)[name] as ReflectJavaField?
                    if (field != null) {
                        val lazyValue = (builder.url as JavaResolverComponents).storageManager
                            .createLazyValue(`LazyJavaClassMemberScope$enumEntryIndex$1`(scope, 2))
                        val components = builder.url as JavaResolverComponents
                        val storageManager = components.storageManager
                        val annotations = Nat.resolveAnnotations(builder, field)
                        val element = components.sourceElementFactory.source(field)
                        descriptor = EnumEntrySyntheticClassDescriptor.create(
                            storageManager, scope.ownerDescriptor,
                            name, lazyValue, annotations, element
                        )
                    }
                } else {
                    val components = builder.url as JavaResolverComponents
                    val ownerDescriptor = scope.ownerDescriptor
                    // Throws if the owner descriptor has no class id.
                    val nestedId = ownerDescriptor.classId!!.createNestedClassId(name)
                    val request = JavaClassFinder.Request(nestedId, scope.jClass, 2)
                    val foundClass = components.finder.findClass(request)
                    if (foundClass != null) {
                        descriptor = LazyJavaClassDescriptor(builder, ownerDescriptor, foundClass, null)
                    }
                }
                descriptor
            }
            5->{
                val request = it as LazyJavaPackageScope.FindClassRequest
                val scope = fragmentActivity as LazyJavaPackageScope
                val id = ClassId(scope.ownerDescriptor.fqName, request.name)
                val builder = sdf as Request.Builder
                val components = builder.url as JavaResolverComponents
                var javaClass = request.javaClass
                val classResult = if (javaClass != null) {
                    val kotlinClassFinder = components.kotlinClassFinder
                    val loadedClass = Nat.tryLoadClass(kotlinClassFinder.classLoader, javaClass.fqName.asString())
                    if (loadedClass != null) {
                        val reflectClass = Util.create(loadedClass)
                        if (reflectClass != null) `Cache$1`(reflectClass) else null
                    } else {
                        null
                    }
                } else {
                    components.kotlinClassFinder.findKotlinClassOrContent(id)
                }
                val kotlinClass = if (classResult != null) classResult.`this$0` as ReflectKotlinClass else null
                val kotlinClassId = if (kotlinClass != null) kotlinClass.klass.classId else null
                var descriptor: ClassDescriptor? = null
                // Nested and local classes are not looked up at package level
                if (kotlinClassId == null || kotlinClassId.relativeClassName.parent().isRoot() && !kotlinClassId.local) {
                    // Starts as NotFound and becomes Found only for a CLASS header whose data can
                    // be read and deserialized. Any other header kind becomes SyntheticClass,
                    // which leaves descriptor null.
                    var lookupResult: Any = LazyJavaPackageScope.KotlinClassLookupResult.NotFound
                    if (kotlinClass != null) {
                        val classHeader = kotlinClass.classHeader
                        val kind = KotlinClassHeader.Kind.CLASS
                        if (classHeader.address as KotlinClassHeader.Kind == kind) {
                            val deserializedDescriptorResolver =
                                (scope.c.url as JavaResolverComponents).deserializedDescriptorResolver
                            val data = deserializedDescriptorResolver.`readClassData$descriptors_jvm`(kotlinClass)
                            // Missing class data leaves the result as NotFound, so the Java lookup
                            // below still runs.
                            val classDescriptor = if (data == null) {
                                null
                            } else {
                                (deserializedDescriptorResolver.components.textWarning as ClassDeserializer)
                                    .deserializeClass(kotlinClass.klass.classId, data)
                            }
                            if (classDescriptor != null) {
                                lookupResult = LazyJavaPackageScope.KotlinClassLookupResult.Found(classDescriptor)
                            }
                        } else {
                            lookupResult = LazyJavaPackageScope.KotlinClassLookupResult.SyntheticClass
                        }
                    }
                    if (lookupResult is LazyJavaPackageScope.KotlinClassLookupResult.Found) {
                        descriptor = lookupResult.descriptor
                    } else if (lookupResult !is LazyJavaPackageScope.KotlinClassLookupResult.SyntheticClass) {
                        // Only the three lookup results are expected. Any other result throws.
                        if (lookupResult !is LazyJavaPackageScope.KotlinClassLookupResult.NotFound) {
                            throw NoWhenBranchMatchedException()
                        }
                        // Falls back to the Java class finder only when the request carried no
                        // Java class.
                        if (javaClass == null) {
                            javaClass = components.finder.findClass(JavaClassFinder.Request(id, null, 4))
                        }
                        if (javaClass != null) {
                            val fqName = javaClass.fqName
                            // A root name has no parent, so it is rejected before the package
                            // check.
                            if (fqName != null && !fqName.isRoot()) {
                                val ownerDescriptor = scope.ownerDescriptor
                                // Only classes whose parent package is this scope's package are
                                // accepted.
                                if (fqName.parent() == ownerDescriptor.fqName) {
                                    descriptor = LazyJavaClassDescriptor(builder, ownerDescriptor, javaClass, null)
                                }
                            }
                        }
                    }
                }
                descriptor
            }
            6->{
                // Lookup order: the explicit entry in the map, then the array element when the
                // index is in range, then NONE. With an array of size 3, index 2 returns its
                // element, while index 3 or -1 returns NONE.
                val intValue = (it as Number).toInt()
                val info = fragmentActivity as TypeEnhancementInfo?
                if (info != null) {
                    val qualifiers = info.map[intValue] as JavaTypeQualifiers?
                    if (qualifiers != null) {
                        return qualifiers
                    }
                }
                if (intValue >= 0) {
                    @Suppress("UNCHECKED_CAST")
                    val qualifierArray = sdf as Array<JavaTypeQualifiers>
                    // Keeps the index within 0..size-1, so the array access cannot go out of
                    // bounds.
                    if (intValue <= qualifierArray.size - 1) {
                        return qualifierArray[intValue]
                    }
                }
                JavaTypeQualifiers.NONE
            }
            7->{
                val name = it as Name
                val dispatcher = fragmentActivity as Dispatcher
                // Returns null when the name is not a known enum entry.
                val entry = (dispatcher.executorService as LinkedHashMap<*, *>)[name] as ProtoBuf.EnumEntry?
                if (entry != null) {
                    val classDescriptor = sdf as DeserializedClassDescriptor
                    EnumEntrySyntheticClassDescriptor.create(
                        (classDescriptor.c.a as FragmentPointManagementBinding).rootView as LockBasedStorageManager,
                        classDescriptor,
                        name,
                        dispatcher.runningAsyncCalls as LockBasedStorageManager.LockBasedNotNullLazyValue<*>,
                        DeserializedAnnotations(
                            (classDescriptor.c.a as FragmentPointManagementBinding).rootView as LockBasedStorageManager,
                            `KTypeImpl$arguments$2`(17, classDescriptor, entry)
                        ),
                        SourceElement.NO_SOURCE
                    )
                } else {
                    null
                }
            }
            8->{
                (fragmentActivity as HandlerContext).handler.removeCallbacks(sdf as `Realm$1$2`)
                Unit
            }
            else->{
                (fragmentActivity as MutexImpl).unlock()
                Unit
            }
        }
    }
}
