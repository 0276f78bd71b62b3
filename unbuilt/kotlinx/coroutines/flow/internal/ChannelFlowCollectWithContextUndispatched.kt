package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

// Block run by collectWithContextUndispatched: hands the collector to the operator.
internal fun channelFlowCollectWithContextUndispatched(
    flowOperator: ChannelFlowOperator<Any?, Any?>,
): suspend (FlowCollector<Any?>) -> Unit = { collector ->
    flowOperator.flowCollect(collector)
}
