package unnamed

import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope

/**
 * The app's names for PermissionX's scopes: PermissionScope2 and PermissionReasonScope are the
 * scope of the explain-reason step, PermissionScope that of the forward-to-settings step.
 */
typealias PermissionScope2 = ExplainScope
typealias PermissionScope = ForwardScope
typealias PermissionReasonScope = ExplainScope
