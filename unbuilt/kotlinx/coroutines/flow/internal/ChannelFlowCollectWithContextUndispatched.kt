package kotlinx.coroutines.flow.internal

import ic.b_2

// Block run by collectWithContextUndispatched: hands the collector to the operator.
internal fun channelFlowCollectWithContextUndispatched(
    flowOperator: ChannelFlowOperator<Any?, Any?>,
): suspend (b_2<Any?>) -> Unit = { collector ->
    flowOperator.f(collector)
}
