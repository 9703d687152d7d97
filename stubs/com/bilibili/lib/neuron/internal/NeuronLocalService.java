// Stand-in for the bilibili neuron reporting library, which cannot be had here: only the members that its callers use.
package com.bilibili.lib.neuron.internal;

public class NeuronLocalService {
}
