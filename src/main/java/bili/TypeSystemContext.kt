/*
 * Declares abstract queries and conversions over type models: ci1 and b93 types, dp3 constructors,
 * qp3 parameters, so3 arguments, ro3 argument lists, and the do_, wo0, xa0 and eq3 forms. It uses
 * CaptureStatus, TypeVariance and TypeCheckerState from the Kotlin reflection internals. Several
 * members take an Int index alongside a constructor, type or argument list. Others pair a type
 * with a CaptureStatus or a Boolean flag, and some return a TypeVariance. No member has a default
 * body, so every implementation must supply all of them, as well as anything inherited from bq3.
 */
package bili

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

interface TypeSystemContext : bq3 {

    fun A(type: ci1): Boolean

    fun A0(arguments: ro3, index: Int): so3

    fun B(type: b93, constructor: dp3): List<b93>

    fun B0(parameter: qp3): List<ci1>

    fun C(type: ci1): b93

    fun C0(type: b93, status: CaptureStatus): b93

    fun D(first: dp3, second: dp3): Boolean

    fun D0(type: do_): Boolean

    fun F(constructor: dp3, index: Int): qp3

    fun F0(parameter: qp3, constructor: dp3): Boolean

    fun G(constructor: dp3): Int

    fun H(constructor: dp3): Boolean

    fun I(type: ci1): Boolean

    fun J(type: ci1): Boolean

    fun K(constructor: dp3): List<qp3>

    fun L(type: b93): Boolean

    fun M(constructor: dp3): Boolean

    fun N(type: b93, index: Int): so3

    fun O(constructor: dp3): Boolean

    fun P(constructor: dp3): Collection<ci1>

    fun Q(constructor: dp3): Boolean

    fun S(constructor: dp3): Boolean

    fun U(type: b93): ro3

    fun V(type: ci1, index: Int): so3

    fun X(type: ci1): Int

    fun Y(type: b93): xa0

    fun Z(type: ci1): so3

    fun a(type: ci1): b93

    fun a0(types: List<ci1>): ci1

    fun b(type: b93): do_

    fun b0(type: do_): bo

    fun c(type: wo0): b93

    fun c0(type: b93): Boolean

    fun d(type: b93): dp3

    fun d0(parameter: qp3): TypeVariance

    fun e(type: b93): Boolean

    fun e0(type: b93): Boolean

    fun f(type: wo0): b93

    fun f0(argument: so3): Boolean

    fun g(type: b93, flag: Boolean): b93

    fun g0(type: b93): Boolean

    fun h(arguments: ro3): Int

    fun i(constructor: dp3): Boolean

    fun i0(type: ci1): List<so3>

    fun j(type: ci1): Boolean

    fun k(variable: eq3): qp3

    fun k0(type: b93): Boolean

    fun l(type: ci1): Boolean

    fun l0(type: do_): CaptureStatus

    fun m0(type: ci1, flag: Boolean): ci1

    fun n(type: b93): Collection<ci1>

    fun n0(type: ci1): Boolean

    fun o(type: b93): b93

    fun o0(type: ci1): ci1

    fun p(type: xa0): b93

    fun p0(argument: so3): TypeVariance

    fun q(constructor: dp3): Boolean

    fun q0(type: ci1): Boolean

    fun r(type: wo0): vp2

    fun r0(type: do_): ci1

    fun s(type: do_): Boolean

    fun s0(type: b93): TypeCheckerState.b

    fun u0(argument: so3): ci1

    fun v(type: ci1): b93

    fun v0(type: wo0): gh0

    fun w(constructor: bo): so3

    fun w0(type: ci1): wo0

    fun x(constructor: dp3): qp3

    fun x0(type: b93): Boolean

    fun y(type: ci1): Boolean

    fun y0(type: ci1): Boolean

    fun z(type: ci1): Boolean

    fun z0(type: ci1): dp3
}
