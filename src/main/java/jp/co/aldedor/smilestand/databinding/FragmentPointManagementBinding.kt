package jp.co.aldedor.smilestand.databinding

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

import com.google.android.gms.location.zzas
import com.kochava.tracker.modules.internal.Modules

import kotlin.collections.EmptyList
import kotlin.collections.builders.MapBuilder
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProviderOptimized
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.AdditionalClassPartsProvider
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupTracker
import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmPackagePartSource
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.VersionRequirementTable
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.AnnotationAndConstantLoader
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassDataFinder
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassDeserializer
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ContractDeserializer
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ErrorReporter
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.FlexibleTypeDeserializer
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ProtoEnumFlags
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager
import kotlin.reflect.jvm.internal.impl.types.checker.NewKotlinTypeChecker
import kotlin.reflect.jvm.internal.impl.types.checker.NewKotlinTypeCheckerImpl

import okhttp3.Dispatcher

/**
 * FragmentPointManagement用のViewBinding class
 */
class FragmentPointManagementBinding : ViewBinding {

    /**
     * Declared as Any because the two constructors fill these fields with unrelated kinds of
     * object: views in one, deserialization components in the other.
     */
    @JvmField
    val rootView: Any

    @JvmField
    val balloonHowToPoint: Any

    @JvmField
    val balloonLimitedPoint: Any

    @JvmField
    val btnBannerLeft: Any

    @JvmField
    val btnBannerRight: Any

    @JvmField
    val btnScratch: Any

    @JvmField
    val imgBanner01: Any

    @JvmField
    val imgBanner02: Any

    @JvmField
    val imgBanner03: Any

    @JvmField
    val imgCounterIcon01: Any

    @JvmField
    val imgCounterIcon02: Any

    @JvmField
    val imgCounterIcon03: Any

    @JvmField
    val layoutBalloonWarning: Any

    @JvmField
    val layoutScratch: Any

    @JvmField
    val scrollBanner: Any

    @JvmField
    val textPoint: Any

    @JvmField
    val textPt: Any

    @JvmField
    val textScratchBadge: Any

    @JvmField
    val textWarning: Any

    /**
     * Each argument is stored by position in the assignments below, so the field names do not
     * describe what this constructor holds; rootView gets storageManager, textWarning gets a
     * ClassDeserializer.
     */
    constructor(
        storageManager: LockBasedStorageManager,
        moduleDescriptor: ModuleDescriptor,
        classDataFinder: ClassDataFinder,
        annotationAndConstantLoader: AnnotationAndConstantLoader,
        packageFragmentProvider: PackageFragmentProviderOptimized,
        errorReporter: ErrorReporter,
        flexibleTypeDeserializer: FlexibleTypeDeserializer,
        fictitiousClassDescriptorFactories: Iterable<*>,
        notFoundClasses: Dispatcher,
        additionalClassPartsProvider: AdditionalClassPartsProvider,
        platformDependentDeclarationFilter: PlatformDependentDeclarationFilter,
        extensionRegistryLite: ExtensionRegistryLite,
        kotlinTypeChecker: NewKotlinTypeCheckerImpl?,
        samConversionResolver: MapBuilder.Companion,
        defaultsMask: Int
    ) {
        // These four values are fixed here rather than taken from the arguments, so callers cannot
        // replace them.
        val configuration = ProtoEnumFlags.`INSTANCE$1`
        val localClassifierTypeSettings = ProtoEnumFlags.`INSTANCE$3`
        val lookupTracker = LookupTracker.DO_NOTHING
        val contractDeserializer = ContractDeserializer.DEFAULT
        // マスクの0x10000ビットが立っている場合は既定の型チェッカーを使用
        val typeChecker = if (defaultsMask and 0x10000 != 0) {
            NewKotlinTypeChecker.Companion.Default
        } else {
            // With the bit clear, kotlinTypeChecker must be non-null or this throws
            // NullPointerException; a mask of 0x10000 ignores the argument, while 0 or 0x1 uses
            // it.
            kotlinTypeChecker!!
        }
        val platformDependentTypeTransformer = AdditionalClassPartsProvider.None.`INSTANCE$3`
        this.rootView = storageManager
        this.layoutBalloonWarning = moduleDescriptor
        this.balloonHowToPoint = configuration
        this.balloonLimitedPoint = classDataFinder
        this.btnBannerLeft = annotationAndConstantLoader
        this.btnBannerRight = packageFragmentProvider
        this.imgBanner01 = localClassifierTypeSettings
        this.imgBanner02 = errorReporter
        this.imgBanner03 = lookupTracker
        this.imgCounterIcon01 = flexibleTypeDeserializer
        this.imgCounterIcon02 = fictitiousClassDescriptorFactories
        this.imgCounterIcon03 = notFoundClasses
        this.btnScratch = contractDeserializer
        this.layoutScratch = additionalClassPartsProvider
        this.scrollBanner = platformDependentDeclarationFilter
        this.textPoint = extensionRegistryLite
        this.textPt = typeChecker
        this.textScratchBadge = platformDependentTypeTransformer
        // Assigned last, so every other field already holds its value when ClassDeserializer
        // receives this.
        this.textWarning = ClassDeserializer(this)
    }

    /**
     * Only the six parameters vary; the last two Modules arguments are always null and an empty
     * list.
     */
    fun createContext(
        descriptor: PackageFragmentDescriptor,
        nameResolver: NameResolver,
        typeTable: zzas,
        versionRequirementTable: VersionRequirementTable,
        metadataVersion: BinaryVersion,
        source: JvmPackagePartSource?
    ): Modules {
        return Modules(
            this,
            nameResolver,
            descriptor,
            typeTable,
            versionRequirementTable,
            metadataVersion,
            source,
            null,
            EmptyList
        )
    }

    /**
     * Works only on an instance from the first constructor; from the view constructor textWarning
     * is a TextView and the cast throws ClassCastException. A null result is passed straight
     * through from ClassDeserializer.
     */
    fun deserializeClass(classId: ClassId): ClassDescriptor? {
        return (textWarning as ClassDeserializer).deserializeClass(classId, null)
    }

    /**
     * Requires rootView to be a ConstraintLayout, which only the view constructor guarantees;
     * otherwise the cast throws ClassCastException.
     */
    override fun getRoot(): View {
        return rootView as ConstraintLayout
    }

    /**
     * Each view is stored unchanged in the field of the same name.
     */
    constructor(
        rootView: ConstraintLayout,
        balloonHowToPoint: ImageView,
        balloonLimitedPoint: ImageView,
        btnBannerLeft: ImageView,
        btnBannerRight: ImageView,
        btnScratch: ImageButton,
        imgBanner01: ImageView,
        imgBanner02: ImageView,
        imgBanner03: ImageView,
        imgCounterIcon01: ImageView,
        imgCounterIcon02: ImageView,
        imgCounterIcon03: ImageView,
        layoutBalloonWarning: ConstraintLayout,
        layoutScratch: LinearLayout,
        scrollBanner: HorizontalScrollView,
        textPoint: AppCompatTextView,
        textPt: TextView,
        textScratchBadge: TextView,
        textWarning: TextView
    ) {
        this.rootView = rootView
        this.balloonHowToPoint = balloonHowToPoint
        this.balloonLimitedPoint = balloonLimitedPoint
        this.btnBannerLeft = btnBannerLeft
        this.btnBannerRight = btnBannerRight
        this.btnScratch = btnScratch
        this.imgBanner01 = imgBanner01
        this.imgBanner02 = imgBanner02
        this.imgBanner03 = imgBanner03
        this.imgCounterIcon01 = imgCounterIcon01
        this.imgCounterIcon02 = imgCounterIcon02
        this.imgCounterIcon03 = imgCounterIcon03
        this.layoutBalloonWarning = layoutBalloonWarning
        this.layoutScratch = layoutScratch
        this.scrollBanner = scrollBanner
        this.textPoint = textPoint
        this.textPt = textPt
        this.textScratchBadge = textScratchBadge
        this.textWarning = textWarning
    }
}
